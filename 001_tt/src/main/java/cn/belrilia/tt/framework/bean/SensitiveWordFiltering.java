/*
 * Lombok data holder for a sensitive-word check: whether a word was found, the blocked words and
 * the checked text.
 */
package cn.belrilia.tt.framework.bean;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class SensitiveWordFiltering{
     private Boolean hasSensitiveWord;//是否存在敏感词汇
     private Set<String> set;//阻断词汇
     private String content;//字符

}
