/*
 * Spring Data repository giving standard CRUD and paging for IndexCategory entities by Integer id.
 */
package cn.velmevel.trend.dao;

import cn.velmevel.trend.pojo.IndexCategory;

import org.springframework.data.jpa.repository.JpaRepository;

public interface IndexCategoryDAO extends JpaRepository<IndexCategory, Integer> {
}
