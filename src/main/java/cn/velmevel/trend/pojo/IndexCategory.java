/*
 * JPA entity for table indexCategory; categories sort by ascending id. Its infos list is
 * @Transient, so it is never stored and stays null after loading until code fills it.
 */
package cn.velmevel.trend.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;

@Entity
@Data
@Table(name = "indexCategory")
@JsonIgnoreProperties({"handler", "hibernateLazyInitializer"})
public class IndexCategory implements Comparable<IndexCategory> {
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    int id;
    private String name;
    private String code;
    @Transient
    List<IndexInfo> infos;

    @Override
    public int compareTo(IndexCategory o) {
        // Integer.compare avoids the overflow that id - o.getId() could hit for ids of opposite
        // sign far apart.
        return Integer.compare(id, o.getId());
    }
}
