/*
 * JPA entity for table child with a database-generated id and a name; each row points to its
 * Father through the eid column. Jackson skips the fields Hibernate adds to lazy proxies.
 */
package cn.velmevel.trend.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Data
@Table(name = "child")
@JsonIgnoreProperties({"handler", "hibernateLazyInitializer"})
public class Child {
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    int id;
    private String name;
    // Many children may share one Father; the foreign key column is eid rather than a default
    // derived from the field name.
    @ManyToOne
    @JoinColumn(name = "eid")
    private Father father;
}
