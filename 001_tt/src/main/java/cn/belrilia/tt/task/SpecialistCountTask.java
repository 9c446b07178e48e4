/*
 * Rebuilds the per-area question-and-answer statistics as a fresh snapshot. The snapshot covers
 * three specialist types: all users, specialists and non-specialists, stored as type codes 2, 1
 * and 0. For each type, one row per province or city area is seeded with the specialist counts
 * from the info service. The type's question ids are then walked in batches of 2000, adding
 * answer, received and no-response counts onto those rows. countTheNumber merges the three lists,
 * sorts them by area id, marks every currently valid row invalid and saves the new rows, all in
 * one transaction. The two helper methods supply the province and per-city no-response numbers.
 */
package cn.belrilia.tt.task;

import cn.belrilia.modules.datacentre.provider.system.ISysAreaProvideService;
import cn.belrilia.tt.entity.SpecialistAnswerCount;
import cn.belrilia.tt.service.tt.ISpecialistAnswerCountService;
import cn.belrilia.tt.service.tt.ISpecialistInfoService;
import cn.belrilia.tt.service.tt.ISpecialistQuestionRecordService;
import cn.belrilia.tt.service.tt.ISpecialistQuickQuestionService;
import cn.belrilia.tt.vo.SpecialistQuestionCount;

import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.xxl.job.core.context.XxlJobHelper;
import com.xxl.job.core.handler.annotation.XxlJob;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description 定时统计问答人数
 */
@Component
@Slf4j
@RequiredArgsConstructor
public class SpecialistCountTask {

    private final ISpecialistInfoService specialistInfoService;
    private final ISpecialistAnswerCountService answerCountService;
    /**
     * Supplies every per-batch figure: answer counts, received-question rows and the follow-up
     * lookups used for no-response filtering.
     */
    private final ISpecialistQuestionRecordService questionRecordService;
    private final ISpecialistQuickQuestionService questionService;
    private final ISysAreaProvideService sysAreaProvideService;

    @XxlJob("specialistCountTask-countTheNumber")
    @Transactional(propagation = Propagation.REQUIRED)
    public void countTheNumber() {
        // Collects the rows of all three type runs, so the same area id can appear up to three
        // times, once per type code.
        List<SpecialistAnswerCount> counts = new ArrayList<>();
        // 所有专家类型
        List<SpecialistAnswerCount> allCounts = getSpecialistAnswerCountByType(null);
        // 专家
        List<SpecialistAnswerCount> specialistCounts = getSpecialistAnswerCountByType(Boolean.TRUE);
        // 非专家
        List<SpecialistAnswerCount> nonSpecialistCounts = getSpecialistAnswerCountByType(false);
        counts.addAll(allCounts);
        counts.addAll(specialistCounts);
        counts.addAll(nonSpecialistCounts);
        // Sorting by area id places each area's rows for the three types next to each other before
        // they are saved.
        counts = counts.stream().sorted(Comparator.comparingLong(SpecialistAnswerCount::getAreaId)).collect(Collectors.toList());
        // 逻辑删除原有数据
        UpdateWrapper<SpecialistAnswerCount> updateWrapper = new UpdateWrapper<>();
        // The condition matches every valid row, of any area or type. Old rows are flagged invalid
        // rather than removed, so they stay in the table alongside the new snapshot.
        updateWrapper.lambda().eq(SpecialistAnswerCount::getIsValid, true).set(SpecialistAnswerCount::getIsValid, false);
        // The invalidation must run before saveBatch; otherwise the rows just inserted would match
        // the condition and be flagged invalid too. Both steps share the transaction, so a runtime
        // exception in saveBatch rolls back the invalidation by default.
        answerCountService.update(updateWrapper);
        // 保存新的答题统计数
        answerCountService.saveBatch(counts);
    }

    /**
     * 用于根据专家身份类型获取专家问答记录数量统计
     * @param specialistType 专家身份类型，false为普通用户，true为专家
     * @return 包含问答记录统计数量的列表
     */
    private List<SpecialistAnswerCount> getSpecialistAnswerCountByType(Boolean specialistType) {
        // 根据专家身份类型设置其对应的类型值
        Byte type = specialistType == null ? (byte) 2 : specialistType ? (byte) 1 : (byte) 0;
        // 创建用于存储统计问答记录的Map
        Map<Long, SpecialistAnswerCount> map = new HashMap<>();
        // 定义每次处理的问题ID的数量
        int batchSize = 2000;
        // 获取对应专家类型的问题ID列表
        List<Long> questionIdList = questionService.getQuestionIdBySpecialistType(specialistType);
        // 输出需要刷新的统计问题数
        XxlJobHelper.log("{} 需刷新统计问题数：{}", type, questionIdList.size());
        // 区域行在分批前建好，没有问题时也保留各区域的专家数；各批的数量累加到这些行上
        // 获取相应省份的专家数统计信息
        SpecialistAnswerCount provinceCount = specialistInfoService.getProvinceCount(specialistType);
        // 设置问题统计的专家类型
        provinceCount.setSpecialistType(type);
        // 将统计问题放入Map中以省份ID为键的位置
        map.put(provinceCount.getAreaId(), provinceCount);
        // 获取相应城市的专家数统计信息
        List<SpecialistAnswerCount> cityCount = specialistInfoService.getCityCount(specialistType);
        // 设置问题统计的专家类型
        // Each city row is tagged with the type and keyed by its area id. A city sharing the
        // province's id would replace the province entry.
        cityCount.forEach(e -> {
            // Tagging each row with its type code keeps the three runs distinguishable once
            // countTheNumber merges them into one list.
            e.setSpecialistType(type);
            // 将统计问题放入Map中以市区域ID为键的位置
            map.put(e.getAreaId(), e);
        });
        // 逐批处理问题ID
        for (int i = 0; i < questionIdList.size(); i += batchSize) {
            // 截取当前处理批次的问题ID子列表
            List<Long> subList = questionIdList.subList(i, Math.min(i + batchSize, questionIdList.size()));
            // 获取回答问题的省份专家数统计信息
            SpecialistAnswerCount answerProvinceCount = questionRecordService.getAnswerProvinceCount(subList);
            // 更新Map中对应问题统计问答记录数
            SpecialistAnswerCount province = map.get(answerProvinceCount.getAreaId());
            // Counts build up across batches on the same map entry. If the province row holds 5
            // and a batch reports 30 answers, it becomes 35, and the next batch adds to 35.
            province.setAnswerCount(province.getAnswerCount() + answerProvinceCount.getAnswerCount());
            // 获取回答问题的城市专家数统计信息
            List<SpecialistAnswerCount> answerCityCount = questionRecordService.getAnswerCityCount(subList);
            // Only cities seeded from getCityCount can receive answer counts. A city returned here
            // without a seeded row is skipped by the null check.
            answerCityCount.forEach(e -> {
                // 获取Map中对应专家统计的区域信息并更新回答问题数
                SpecialistAnswerCount count = map.get(e.getAreaId());
                // Answer rows for areas that were never seeded are dropped rather than added as
                // new rows.
                if (count != null) {
                    count.setAnswerCount(count.getAnswerCount() + e.getAnswerCount());
                }
            });
            // 获取接收问题的省份数统计信息
            List<SpecialistQuestionCount> questionProvinceCount = questionRecordService.getQuestionProvinceCount(subList);
            // 获取接收问题的城市数统计信息
            List<SpecialistQuestionCount> questionCityCount = questionRecordService.getQuestionCityCount(subList);
            // 更新Map中接收问题的省份数信息
            province = map.get(provinceCount.getAreaId());
            // The received count grows by the number of rows returned for the batch, not by any
            // count field. Two thousand ids returning 1800 rows adds 1800.
            province.setReceiveCount(province.getReceiveCount() + questionProvinceCount.size());
            // 更新Map中接收问题的城市数信息
            for (Map.Entry<Long, List<Long>> entry : questionCityCount.stream().collect(Collectors.groupingBy(SpecialistQuestionCount::getAreaId, Collectors.mapping(SpecialistQuestionCount::getQuestionId, Collectors.toList()))).entrySet()) {
                // City rows are grouped by area id, and each area's received count grows by the
                // size of its group. Three rows for one area add 3.
                SpecialistAnswerCount count = map.get(entry.getKey());
                count.setReceiveCount(count.getReceiveCount() + entry.getValue().size());
            }
            // 统计省级未响应数
            Integer provinceNoResponseCount = processNoResponseCount(questionProvinceCount);
            // 更新Map中省级未响应数信息
            province.setNoResponseCount(province.getNoResponseCount() + provinceNoResponseCount);
            // 统计城市级未响应问题题目数
            Map<Long, Integer> cityNoResponseCounts = processCityNoResponseCounts(questionCityCount);
            // 更新Map中城市级未响应问题题目数
            cityNoResponseCounts.forEach((k, v) -> {
                // A city's no-response number is added only when that area already has a row in
                // the map. Other areas are ignored.
                SpecialistAnswerCount count = map.get(k);
                if (count != null) {
                    count.setNoResponseCount(count.getNoResponseCount() + v);
                }
            });
        }
        // The map holds one row per area id, with the counts of every batch added up.
        return map.values().stream().collect(Collectors.toList());
    }

    /**
     * 用于计算未响应状态为true且响应状态为false的问题数量
     * @param list 包含问题数量信息的列表（此方法中用于省的数量统计）
     * @return 未响应状态为true且响应状态为false的问题数量
     */
    private Integer processNoResponseCount(List<SpecialistQuestionCount> list) {
        // 将 "未响应状态为true" 的问题对应的数量转换为问题ID的列表
        List<Long> questionIds = list.stream()
                .filter(e -> Boolean.TRUE.equals(e.getNoResponseStatus()))
                .map(SpecialistQuestionCount::getQuestionId)
                .collect(Collectors.toList());

        // 如果没有找到符合条件的问题ID，则直接返回0
        if (questionIds.isEmpty()) {
            // When no row carries the no-response flag, the result is 0 and the follow-up service
            // lookup is skipped.
            return 0;
        }
        // 调用指定的服务方法，用于统计-省，并将结果转换为列表
        List<SpecialistQuestionCount> questionNoResponseCount = questionRecordService.filteredProvinceCount(questionIds);

        // 只保留响应状态为false的问题
        questionNoResponseCount = questionNoResponseCount.stream()
                .filter(e -> Boolean.FALSE.equals(e.getResponseStatus()))
                .collect(Collectors.toList());

        // 返回过滤后问题的数量
        return questionNoResponseCount.size();
    }

    /**
     * Per-city counterpart of processNoResponseCount. Rows flagged no-response are grouped by area
     * id, and filteredCityCount is called once per area. Only rows whose response status is
     * exactly FALSE are counted, so a null status is not counted. For example, an area with ids
     * [4, 9], where the service returns two rows and one is FALSE, maps to 1. Areas with no
     * flagged rows are absent from the result, while an area whose rows all responded maps to 0.
     */
    private Map<Long, Integer> processCityNoResponseCounts(List<SpecialistQuestionCount> list) {
        // 将 "未响应状态为true" 的问题按照区域ID分组
        Map<Long, List<Long>> groupedQuestionIdsByAreaId = list.stream()
                .filter(e -> Boolean.TRUE.equals(e.getNoResponseStatus()))
                .collect(Collectors.groupingBy(SpecialistQuestionCount::getAreaId,
                        Collectors.mapping(SpecialistQuestionCount::getQuestionId, Collectors.toList())));

        // The map is filled from inside the forEach lambda. The lambda can mutate it but could not
        // reassign the local variable.
        Map<Long, Integer> cityNoResponseCounts = new HashMap<>();

        // 对每个区域ID，进行问题数量统计，并根据响应状态过滤
        groupedQuestionIdsByAreaId.forEach((areaId, questionIds) -> {
            // 调用指定的服务方法，用于统计-城市，并将结果转换为列表
            List<SpecialistQuestionCount> filteredCounts = questionRecordService.filteredCityCount(areaId, questionIds);
            // 只保留响应状态为false的问题
            filteredCounts = filteredCounts.stream()
                    .filter(e -> Boolean.FALSE.equals(e.getResponseStatus()))
                    .collect(Collectors.toList());
            // 将区域ID和对应的问题数量存入结果Map
            cityNoResponseCounts.put(areaId, filteredCounts.size());
        });

        // The keys are only areas that had flagged rows. The caller adds each value to the
        // matching map entry if one exists.
        return cityNoResponseCounts;
    }

}
