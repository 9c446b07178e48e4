package cn.belrilia.tt;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * J5-J10: the open dictionaries under /api, answered from the data-centre stand-ins.
 */
class DictionaryTest extends WebTestSupport {

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    @Test
    void areaListGivesTheChildrenOfAnArea() {
        JSONArray top = get("/api/area/getAreaList?pid=0", null).getJSONArray("result");
        assertThat(top).extracting(o -> ((JSONObject) o).getLong("id")).containsExactly(330000L);
        JSONArray cities = get("/api/area/getAreaList?pid=330000", null).getJSONArray("result");
        assertThat(cities).isNotEmpty().allSatisfy(o -> assertThat(((JSONObject) o).getLong("parentId")).isEqualTo(330000L));
    }

    @Test
    void industryListDefaultsToTheTreeUnder2478() {
        JSONArray children = get("/api/industry/getIndustryList", null).getJSONArray("result");
        assertThat(children).isNotEmpty();
        assertThat(children).extracting(o -> ((JSONObject) o).getString("name")).contains("采矿业");
    }

    @Test
    void industrySearchMatchesTheKeywordAndRefusesASecondCallWithinTwoSeconds() {
        String keyword = "烟煤";
        String url = "/api/industry/search?keyword=" + keyword + "&r=" + UUID.randomUUID();
        JSONObject first = get(url, null);
        assertThat(first.getInteger("state")).isEqualTo(200);
        assertThat(first.getJSONArray("result")).isNotEmpty()
                .allSatisfy(o -> assertThat(((JSONObject) o).getString("name")).contains(keyword));
        JSONObject second = get(url, null);
        assertThat(second.getInteger("state")).isEqualTo(400);
        assertThat(second.getString("message")).isEqualTo("请求过于频繁，请稍后再试！");
    }

    @Test
    void scaleListGivesTheCompanySizes() {
        assertThat(get("/api/scale/getScaleList", null).getJSONArray("result")).hasSize(4);
    }

    @Test
    void economyListDropsTheEntriesWithoutParent() {
        JSONArray types = get("/api/economy/getEconomyList", null).getJSONArray("result");
        assertThat(types).isNotEmpty().noneSatisfy(o -> assertThat(((JSONObject) o).getString("name")).isEqualTo("登记注册类型"));
    }

    @Test
    void autoCloseCountdownIsStoredAndRequired() {
        String answer = rest.getForObject("/api/autoCloseCountdown?countdown=120", String.class);
        assertThat(answer).isEqualTo("成功，auto_close_countdown=120");
        assertThat(redisTemplate.opsForValue().get("auto_close_countdown")).isEqualTo(120L);
        redisTemplate.delete("auto_close_countdown");
        assertThat(rest.getForObject("/api/autoCloseCountdown", String.class)).isEqualTo("请指定倒计时countdown（单位：秒）！");
    }
}
