/*
 * JPA entity for table indexInfo holding a series' name and code; instances sort by code as text.
 */
package cn.velmevel.trend.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Data
@Table(name = "indexInfo")
@JsonIgnoreProperties({"handler", "hibernateLazyInitializer"})
public class IndexInfo implements Comparable<IndexInfo> {
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    int id;
    private String name;
    private String code;

    @Override
    public int compareTo(IndexInfo o) {
        // Lexical order, so 000300 comes before 399006; a null code on either side throws
        // NullPointerException.
        return code.compareTo(o.getCode());
    }
}
