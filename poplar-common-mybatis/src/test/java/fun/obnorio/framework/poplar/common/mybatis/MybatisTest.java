/*
 * Boots a minimal auto-configured context to check two MyBatis-Plus integrations: PageQo's paging
 * defaults, and the mapper used by the JSON column handler.
 */
package fun.obnorio.framework.poplar.common.mybatis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.handlers.JacksonTypeHandler;

import fun.obnorio.framework.poplar.common.mybatis.page.qo.PageQo;
import fun.obnorio.framework.poplar.json.config.ObjectMapperConfig;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = MybatisTest.App.class)
class MybatisTest {

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class App {
    }

    /**
     * Public field so Jackson can bind it without accessors.
     */
    public static class Column {
        public String name;
    }

    @Test
    void pageFallsBackToFirstPageOfTen() {
        PageQo qo = new PageQo();
        qo.setPage(3L);
        qo.setSize(null);
        IPage<Object> page = qo.pageInst(Object.class);
        assertEquals(3, page.getCurrent());
        assertEquals(10, page.getSize());
        qo.setPage(null);
        qo.setSize(20L);
        page = qo.pageInst(Object.class);
        assertEquals(1, page.getCurrent());
        assertEquals(20, page.getSize());
    }

    @Test
    void jsonColumnsUseTheSharedObjectMapper() {
        // The handler's static mapper must be the same instance ObjectMapperConfig exposes, not
        // merely an equal one.
        assertSame(ObjectMapperConfig.OBJECT_MAPPER, JacksonTypeHandler.getObjectMapper());
        JacksonTypeHandler handler = new JacksonTypeHandler(Column.class);
        // unknown properties are ignored, as the shared mapper is set
        Column column = (Column) handler.parse("{\"name\":\"a\",\"unknown\":1}");
        assertEquals("a", column.name);
        // Writing back emits only known fields, so the unknown property is lost in a round trip.
        assertEquals("{\"name\":\"a\"}", handler.toJson(column));
    }
}
