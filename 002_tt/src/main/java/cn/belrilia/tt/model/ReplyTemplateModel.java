/*
 * Serializable holder pairing a specialist id with a reply-ids string; Lombok generates its
 * accessors.
 */
package cn.belrilia.tt.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class ReplyTemplateModel implements Serializable {

    private static final long serialVersionUID = -7265977588193430398L;

    private Long id;

    private Long specialistId;

    private String replyIds;

}
