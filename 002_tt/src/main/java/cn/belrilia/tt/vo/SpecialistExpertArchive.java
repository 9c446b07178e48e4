/*
 * Bundles one specialist's quick question, profile, question records and communication entries
 * into a single serializable response, with Lombok @Data supplying accessors.
 */
package cn.belrilia.tt.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * <p>对角专家档案</p >
 */
@Data
public class SpecialistExpertArchive implements Serializable {

    private static final long serialVersionUID = -2107269868844181354L;

    private SpecialistQuickQuestionVo questionVo;

    private SpecialistInfoVo specialistInfoVo;

    private List<SpecialistQuestionRecordVo> questionRecordVoList;

    private List<SpecialistQuickCommunicateVo> communicateVoList;

}
