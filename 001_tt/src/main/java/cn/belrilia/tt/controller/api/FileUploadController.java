/*
 * Puts files into OSS and records each one through the Dubbo ISysFileProvideService. upload
 * MD5-hashes the bytes and reuses an existing record on a hash match; otherwise it streams the
 * file to OSS under a dated path and saves a new SysFileModel. m3u8 stores a video in the temp
 * directory, transcodes it with FFmpeg into a local folder, uploads the produced files and records
 * the index.m3u8 URL. postSignature and add work as a pair: the client first gets a signed policy,
 * uploads directly to OSS, then calls add, which downloads the object again to check its MD5
 * before recording it.
 */
package cn.belrilia.tt.controller.api;

import cn.hutool.core.io.FileUtil;
import cn.hutool.crypto.digest.MD5;
import cn.hutool.extra.servlet.JakartaServletUtil;
import cn.hutool.http.HttpUtil;
import cn.belrilia.common.annotation.Log;
import cn.belrilia.common.framework.beans.OssClientBean;
import cn.belrilia.common.framework.enums.ResponseStateEnum;
import cn.belrilia.common.util.StringUtils;
import cn.belrilia.framework.core.domain.ResponseData;
import cn.belrilia.modules.datacentre.model.system.SysFileModel;
import cn.belrilia.modules.datacentre.provider.system.ISysFileProvideService;
import cn.belrilia.modules.uploader.FileResourceEnum;
import cn.belrilia.tt.bootstrap.security.service.ShiroUtil;
import cn.belrilia.tt.controller.ControllerSupport;
import cn.belrilia.tt.framework.uploader.FileMD5;
import cn.belrilia.tt.framework.uploader.FileUploadSimple;
import cn.belrilia.tt.framework.uploader.UploadFileParameter;
import cn.belrilia.tt.framework.uploader.UploadFilePathEnum;
import cn.belrilia.tt.framework.uploader.m3u8.FFmpegUtils;
import cn.belrilia.tt.framework.uploader.m3u8.TranscodeConfig;
import cn.belrilia.tt.framework.utils.JwtUtil;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.apache.dubbo.config.annotation.DubboReference;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Description: 文件 Controller
 */
@RestController
@RequiredArgsConstructor
@RequestMapping("/api/file")
public class FileUploadController extends ControllerSupport {

    /**
     * Injected by Dubbo rather than by the Lombok constructor, which covers only final fields.
     */
    @DubboReference
    private ISysFileProvideService sysFileService;

    private final OssClientBean ossClientBean;

    /**
     * 临时文件夹
     */
    private final Path tempDir = Paths.get(System.getProperty("java.io.tmpdir"));

    /**
     * 【系统附件】-上传文件
     *
     * @param request
     * @param fileData
     * @param allowedTypes 允许的文件类型
     * @return
     */
    @Log(title = "上传附件", type = 26)
    @CrossOrigin(origins = "*")
    @ResponseBody
    @RequestMapping(value = "upload", method = {RequestMethod.POST})
    public ResponseData<SysFileModel> upload(HttpServletRequest request, @RequestPart("file") MultipartFile fileData,
                                             @RequestParam(value = "allowedTypes", required = false) String allowedTypes) throws IOException {

        // Starts as success with a null result and is filled in on both success paths; every
        // failure returns a fresh fail response instead.
        ResponseData<SysFileModel> data = ResponseData.success(null);
        // Hutool returns the extension without the dot, e.g. "report.pdf" gives "pdf".
        String fileExtension = FileUtil.getSuffix(fileData.getOriginalFilename());

        // The type check runs before the file is hashed or looked up, and a rejection returns the
        // checker's message as the failure text.
        cn.belrilia.common.framework.database.persistence.ResponseData<String> checkResult = cn.belrilia.common.framework.file.FileUtil.isAllowedFile(fileData, allowedTypes);
        if (checkResult.getState().notEquals(ResponseStateEnum.success)) {
            return ResponseData.fail(checkResult.getContent());
        }

        // getBytes loads the whole file into memory; the hex digest is the key used for the
        // duplicate lookup below.
        String fileHash = MD5.create().digestHex(fileData.getBytes());
        // 判断hash值是否存在
        SysFileModel existSysFile = sysFileService.getFileByHash(fileHash);
        // On a hash hit nothing is uploaded, and the stored relative ossUrl is expanded into a
        // full URL in fullOssurl for the response only.
        if (existSysFile != null) {
            // 存在则获取全路径返回
            existSysFile.setFullOssurl(ossClientBean.getUrl(existSysFile.getOssUrl()));
            data.setResult(existSysFile);
            data.setMessage("上传文件 成功(hash值存在)！");
            return data;
        }

        // 文件存储目录与随机文件名
        String ossFileName = FileUploadSimple.getNumberName(fileExtension);
        // uploadDir is joined with File.separator and may hold backslashes; ossUrl rewrites them,
        // e.g. "a\b" + "/" + "n.pdf" becomes "a/b/n.pdf".
        String uploadDir = UploadFileParameter.FILE_PATH + FileResourceEnum.THROUGHTRAIN.getCode() + File.separator + UploadFilePathEnum.Common.getPath() + File.separator + FileUploadSimple.getDatePath();
        String ossUrl = (uploadDir + "/" + ossFileName).replace("\\", "/");
        // 文件流上传
        String uploadedFilePath = ossClientBean.OSSPutObject(ossFileName, fileData.getInputStream(), uploadDir, fileData.getContentType(), fileData.getSize());

        // 保存文件上传
        if (StringUtils.isBlank(uploadedFilePath)) {
            // A blank path from OSSPutObject counts as failure, and no record is saved.
            return ResponseData.fail("文件上传到OSS失败！");
        }

        // cid comes from the JWT user id, while createBy and updateBy come from the Shiro user id.
        // The relative ossUrl is stored rather than the full URL.
        SysFileModel file = new SysFileModel();
        file.setCid(JwtUtil.getUserId());
        file.setResource(FileResourceEnum.THROUGHTRAIN.getValue());
        file.setFileName(fileData.getOriginalFilename());
        file.setFileSize(String.valueOf(fileData.getSize()));
        file.setFileExt(fileExtension);
        file.setFileHash(fileHash);
        file.setCreatorIp(JakartaServletUtil.getClientIP(request));
        file.setOssUrl(ossUrl);
        file.setCreateBy(ShiroUtil.getUserId());
        file.setUpdateBy(file.getCreateBy());
        logger.debug("上传文件：fileName:{}, ossUrl:{}", file.getFileName(), ossUrl);

        // The model returned by the service replaces the local one, so the response carries what
        // the service stored.
        file = sysFileService.addSysFile(file, ShiroUtil.getUserId());

        data.setResult(file);
        data.setMessage("文件上传成功！");
        return data;
    }

    /**
     * 上传m3u8视频
     */
    @PostMapping("upload/m3u8")
    public ResponseData<SysFileModel> m3u8(HttpServletRequest request, @RequestPart(name = "file") MultipartFile video) throws IOException {

        logger.debug("上传视频：title={}, size={}", video.getOriginalFilename(), video.getSize());

        // 检查 MD5 值
        SysFileModel existSysFile = sysFileService.getFileByHash(FileMD5.getFileMD5(video.getBytes()));
        // A hash match is reused only when the stored record's extension is not mp4; otherwise the
        // video is transcoded again.
        if (existSysFile != null && !"mp4".equalsIgnoreCase(existSysFile.getFileExt())) {
            return ResponseData.success("上传文件 成功(hash值存在)！", existSysFile);
        }

        // The client-supplied name serves as both the recorded file name and, through getFileName,
        // part of the temp file name.
        String title = video.getOriginalFilename();
        // 存储路径
        String uploadDir = "upload/" + FileResourceEnum.THROUGHTRAIN.getValue() + "/m3u8";
        // The output directory follows upload/<resource value>/m3u8/<yyyyMMdd>/<number>.
        String today = DateTimeFormatter.ofPattern("yyyyMMdd").format(LocalDate.now());
        String numberFile = FileUploadSimple.getNumberFile();
        // relativePath serves as both the subfolder under ossClientBean.getLocal() and the OSS
        // directory for the uploaded files.
        Path relativePath = Paths.get(uploadDir, today, numberFile); // 文件存储路径
        // 存储路径
        Path realPath = Paths.get(ossClientBean.getLocal(), relativePath.toString());
        // 临时文件，即上传的文件（只取文件名，避免路径穿越；加上随机编号，同名上传互不覆盖）
        Path tempFile = tempDir.resolve(numberFile + "-" + Paths.get(title).getFileName());

        // Whatever happens after this point, the finally block deletes the temp video; any
        // exception outside the transcode step becomes the generic upload failure.
        try {
            video.transferTo(tempFile);
            // createDirectories also succeeds when the folder already exists, and the path it
            // returns is kept.
            realPath = Files.createDirectories(realPath);
            logger.info("开始转码");
            // On a transcode failure the output folder is deleted so partial segments are not left
            // behind, and the outer finally still removes the temp video.
            try {
                // 转码，将mp4转为m3u8
                TranscodeConfig config = new TranscodeConfig();
                FFmpegUtils.transcodeToM3u8(tempFile.toString(), realPath.toString(), config);
            } catch (Exception e) {
                logger.error("转码异常：{}", e.getMessage());
                FileUtil.del(realPath);
                return ResponseData.fail("转码异常");
            }
            logger.info("完成转码");

            // 遍历文件上传
            String m3u8OssUrl = null;
            String ossUrl = null;
            // listFiles returns null when the path is not a readable directory; the loop is then
            // skipped, m3u8OssUrl stays null and the method fails below.
            File[] files = realPath.toFile().listFiles();
            if (files != null) {
                for (File file : files) {
                    // 上传视频
                    if (ossClientBean.isAsynch()) {
                        ossUrl = ossClientBean.OSSPutObject(file.getName(), file, relativePath.toString().replace("\\", "/"), String.join(".", title, file.getName()), null);
                    }
                    // Only the playlist's URL is recorded; the segment files go to the same OSS
                    // directory.
                    if (file.getName().equals("index.m3u8") && !StringUtils.isEmpty(ossUrl)) {
                        m3u8OssUrl = ossUrl;
                    }
                }
            }
            logger.debug("完成上传oss，删除临时文件：{}", realPath);
            // The local transcode output is removed before the success check, so it is gone on
            // both outcomes.
            FileUtil.del(realPath);
            if (StringUtils.isEmpty(m3u8OssUrl)) {
                return ResponseData.fail("上传失败！");
            }

            // The hash covers the original video bytes, and the extension is ".m3u8", so a
            // repeated upload of the same video matches this record at the hash check above.
            SysFileModel file = new SysFileModel();
            file.setResource(FileResourceEnum.THROUGHTRAIN.getValue());
            file.setFileName(title);
            file.setFileSize(String.valueOf(video.getSize()));
            file.setFileExt(".m3u8");
            file.setFileHash(MD5.create().digestHex(video.getBytes()));
            file.setCreatorIp(JakartaServletUtil.getClientIP(request));
            file.setOssUrl(m3u8OssUrl);
            file = sysFileService.addSysFile(file, ShiroUtil.getUserId());

            return ResponseData.success(file);
        } catch (Exception e) {
            logger.error("e: ", e);
            return ResponseData.fail("上传失败！");
        } finally {
            // 删除临时文件
            Files.deleteIfExists(tempFile);
        }
    }

    /**
     * 【系统附件】-通过文件id获取文件对象集合
     *
     * @param fileIds
     * @return
     */
    @RequestMapping(value = "getFileList", method = {RequestMethod.POST})
    public ResponseData<List<SysFileModel>> getFileList(String fileIds) {
        logger.debug("【系统附件】-通过文件id获取文件对象集合, fileIds={}", fileIds);

        // Empty ids still return state success with a null result; only the not-found branch sets
        // state to fail.
        ResponseData<List<SysFileModel>> data = ResponseData.success(null);

        if (StringUtils.isEmpty(fileIds)) {
            data.setMessage("文件id为空！");
            return data;
        }

        // The id string is passed through unparsed, so its format is up to the service.
        List<SysFileModel> list = sysFileService.getListByIds(fileIds);
        if (list == null || list.isEmpty()) {
            // This uses the tt framework's ResponseStateEnum, not the common one imported at the
            // top of the file.
            data.setState(cn.belrilia.tt.framework.model.ResponseStateEnum.fail.getValue());
            data.setMessage("没有该id的文件！");
            return data;
        }

        data.setResult(list);
        data.setMessage("通过id获取文件对象 成功！");
        return data;
    }

    /**====--------------------------- uploader start -----------------------------====*/

    /**
     * 服务器签名直传oss
     *
     * @return
     * @throws Exception
     */
    @CrossOrigin(origins = "*")
    @ResponseBody
    @RequestMapping(value = "postSignature", method = {RequestMethod.GET})
    public Map<String, String> postSignature() throws Exception {
        logger.debug("服务器签名直传oss");

        // 构造资源路径
        String uploadDir = "upload/" + FileResourceEnum.THROUGHTRAIN.getCode() + "/" + UploadFilePathEnum.Common.getPath() + "/" + FileUploadSimple.getDatePath() + "/";

        // The signed directory carries a date and a trailing slash, yet still starts with the
        // prefix that add checks, so keys under it pass that check.
        return ossClientBean.getPostSignature(uploadDir);
    }

    @Log(title = "直传oss后保存sysFile", type = 26)
    @ResponseBody
    @RequestMapping(value = "add", method = {RequestMethod.POST})
    public ResponseData<SysFileModel> add(String originalFilename, String origSize, String etagMd5, String fileUrl, String description, HttpServletRequest request) throws Exception {

        // Built with new instead of success(), so the state keeps its default value.
        ResponseData<SysFileModel> data = new ResponseData<>();
        // 只登记直传目录下的对象，且哈希须与OSS上实际存储的内容一致（上传按哈希复用已有文件）
        String uploadDir = "upload/" + FileResourceEnum.THROUGHTRAIN.getCode() + "/" + UploadFilePathEnum.Common.getPath() + "/";
        // A null fileUrl fails before any download. Otherwise the object is fetched in full
        // through its public URL and its hex MD5 must equal etagMd5 ignoring case. For example,
        // "AB12…" matches "ab12…".
        if (fileUrl == null || !fileUrl.startsWith(uploadDir)
                || !MD5.create().digestHex(HttpUtil.downloadBytes(ossClientBean.getUrl(fileUrl))).equalsIgnoreCase(etagMd5)) {
            return ResponseData.fail("文件校验失败！");
        }

        // Name and size are stored as the client sent them; only the path prefix and the hash were
        // checked.
        SysFileModel file = new SysFileModel();
        file.setCid(JwtUtil.getUserId());
        file.setResource(FileResourceEnum.THROUGHTRAIN.getValue());
        file.setFileName(originalFilename);
        file.setFileSize(origSize);
        file.setFileExt(FileUtil.getSuffix(originalFilename));
        file.setFileHash(etagMd5);
        file.setCreatorIp(JakartaServletUtil.getClientIP(request));
        file.setOssUrl(fileUrl);
        file.setCreateBy(ShiroUtil.getUserId());
        file.setUpdateBy(file.getCreateBy());
        file = sysFileService.addSysFile(file, ShiroUtil.getUserId());
        data.setResult(file);

        return data;
    }

    /**====--------------------------- uploader end -----------------------------====*/
}
