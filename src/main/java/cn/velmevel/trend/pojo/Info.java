package cn.velmevel.trend.pojo;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One target of a category, read from the release files {index,future,stock}.json, or built from a
 * favourite's Meta.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Info implements Serializable, Comparable<Info> {
    private String name;
    private String code;
    private Meta meta;

    @Override
    public int compareTo(Info o) {
        return code.compareTo(o.getCode());
    }
}
