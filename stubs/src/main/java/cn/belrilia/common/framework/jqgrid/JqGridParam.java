// Stand-in for the maker's library class cn.belrilia.common.framework.jqgrid.JqGridParam: the
// paging parameters of a jqGrid request (page number from 1, rows per page).
package cn.belrilia.common.framework.jqgrid;

import java.io.Serializable;

import lombok.Data;

/**
 * jqGrid 分页参数
 */
@Data
public class JqGridParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 当前页，从 1 开始
     */
    private Integer page = 1;

    /**
     * 每页行数
     */
    private Integer rows = 10;

    public JqGridParam() {
    }

    public JqGridParam(int rows, int page) {
        this.rows = rows;
        this.page = page;
    }
}
