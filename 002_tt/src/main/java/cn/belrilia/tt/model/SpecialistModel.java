/*
 * Serializable wrapper for a list of SpecialistParam entries, tagged for MyBatis-Plus with the
 * specialist_info table name.
 */
package cn.belrilia.tt.model;

import cn.belrilia.tt.entity.SpecialistParam;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
@TableName("specialist_info")
public class SpecialistModel implements Serializable {

    private List<SpecialistParam> paramList;
}
