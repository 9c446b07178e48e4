package cn.belrilia.tt;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class ApplicationTest extends WebTestSupport {

    @Test
    void protectedPathWithoutTokenGetsJwtFiltersJson401() {
        JSONObject body = get("/question/questionPage", null);
        assertThat(body.getInteger("state")).isEqualTo(401);
        assertThat(body.getString("message")).isEqualTo("登录失效，请刷新页面重新登录！");
    }

    @Test
    void openDictionaryAnswersWithoutToken() {
        JSONObject body = get("/api/scale/getScaleList", null);
        assertThat(body.getInteger("state")).isEqualTo(200);
        assertThat(body.getJSONArray("result")).isNotEmpty();
    }
}
