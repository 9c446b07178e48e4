// Stand-in for the maker's library class cn.belrilia.snowflake.IdWorker: snowflake ids, handed on
// to MyBatis-Plus's IdWorker (the project creates the bean).
package cn.belrilia.snowflake;

/**
 * 雪花 id 生成
 */
public class IdWorker {

    public long nextId() {
        return com.baomidou.mybatisplus.core.toolkit.IdWorker.getId();
    }
}
