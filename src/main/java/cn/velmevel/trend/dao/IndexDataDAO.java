/*
 * Spring Data repository giving standard CRUD and paging for IndexData entities by Integer id.
 */
package cn.velmevel.trend.dao;

import cn.velmevel.trend.pojo.IndexData;

import org.springframework.data.jpa.repository.JpaRepository;

public interface IndexDataDAO extends JpaRepository<IndexData, Integer> {
}
