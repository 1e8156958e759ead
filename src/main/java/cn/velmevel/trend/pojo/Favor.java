package cn.velmevel.trend.pojo;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A favourite list kept in favor.json; in marks it as holding the target a page asks about.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Favor implements Serializable {
    private String id;
    private String name;
    private List<Meta> metas;
    private boolean in;
}
