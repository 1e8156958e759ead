/*
 * Spring Data repository giving standard CRUD and paging for Father entities by Integer id.
 */
package cn.velmevel.trend.dao;

import cn.velmevel.trend.pojo.Father;

import org.springframework.data.jpa.repository.JpaRepository;

public interface FatherDAO extends JpaRepository<Father, Integer> {
}
