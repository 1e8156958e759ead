/*
 * Serializable holder pairing a key and name with three Favor lists and an untyped details map,
 * with builder and both constructor forms.
 */
package cn.velmevel.trend.pojo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Meta implements Serializable {
    private String key;
    private String name;
    private List<Favor> inlistFavors;
    private List<Favor> favors;
    private List<Favor> outlistFavors;
    private Map details;

}
