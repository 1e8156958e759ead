/*
 * JPA entity for table indexData: one day's close of a series under a generated id, with the same
 * date and closePoint fields as Data.
 */
package cn.velmevel.trend.pojo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Data
@Table(name = "indexData")
public class IndexData {
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    int id;
    private String date;
    private float closePoint;
}
