// Stand-in for the maker's library interface cn.belrilia.modules.datacentre.provider.system.ISysFileProvideService:
// the data centre's system attachments (table sys_file).
package cn.belrilia.modules.datacentre.provider.system;

import cn.belrilia.modules.datacentre.model.system.SysFileModel;

import java.util.List;

public interface ISysFileProvideService {

    /**
     * 保存附件，返回带id的附件
     *
     * @param file   附件
     * @param userId 操作人
     */
    SysFileModel addSysFile(SysFileModel file, Long userId);

    /**
     * 根据id获取附件，不存在时为 null
     */
    SysFileModel getFileById(Long id);

    /**
     * 根据文件hash获取最新的附件，不存在时为 null
     */
    SysFileModel getFileByHash(String fileHash);

    /**
     * 根据逗号分隔的id获取附件列表（按id的顺序）
     */
    List<SysFileModel> getListByIds(String ids);
}
