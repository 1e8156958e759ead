/*
 * Serializable category with name, single name and code, plus a list of infos and a number, both
 * marked transient.
 */
package cn.velmevel.trend.pojo;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Transient;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class Category implements Serializable {
    private String name;
    private String singleName;
    String code;
    @Transient
    List<Info> infos;
    @Transient
    int number;
}
