/*
 * Holds the page number and page size of a paging request, defaulting to 1 and 10, and turns them
 * into a MyBatis-Plus page object.
 */
package fun.obnorio.framework.poplar.common.mybatis.page.qo;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("分页查询参数")
public class PageQo {

    @ApiModelProperty(value = "页号, 默认1", example = "1")
    private Long page = 1L;

    @ApiModelProperty(value = "每页条数, 默认10", example = "10")
    private Long size = 10L;

    public Long getPage() {
        return page;
    }

    public void setPage(Long page) {
        this.page = page;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    /**
     * Builds a new Page from the fields. The clazz argument only fixes the row type T.
     */
    public <T> IPage<T> pageInst(Class<T> clazz) {
        IPage<T> pageInst = new Page<>();
        // The setters accept null, so a null page falls back to page 1.
        if (page == null) {
            pageInst.setCurrent(1);
        } else {
            pageInst.setCurrent(page);
        }

        // A null size likewise falls back to 10 rows per page.
        if (size == null) {
            pageInst.setSize(10);
        } else {
            pageInst.setSize(size);
        }

        return pageInst;
    }
}
