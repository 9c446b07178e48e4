// Stand-in for the maker's library enum cn.belrilia.framework.encrypt.enumd.DataProcessingMethodsType:
// how an @EncryptField value is encrypted.
package cn.belrilia.framework.encrypt.enumd;

/**
 * 数据处理方式
 */
public enum DataProcessingMethodsType {

    /**
     * 精确：相同明文得到相同密文，可用密文等值查询
     */
    ACCURATE
}
