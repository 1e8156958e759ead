/*
 * Spring Data repository for link rows that join an IndexInfo to an IndexCategory. Rows can be
 * found from either side of the link or from both at once.
 */
package cn.velmevel.trend.dao;

import cn.velmevel.trend.pojo.IndexCategory;
import cn.velmevel.trend.pojo.IndexInfo;
import cn.velmevel.trend.pojo.LinkIndexInfoCategory;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface LinkIndexInfoCategoryDAO extends JpaRepository<LinkIndexInfoCategory, Integer> {
	/**
	 * Returns the rows for this exact info and category pair as a list; an empty list means they
	 * are not linked.
	 */
	public List<LinkIndexInfoCategory> findByIndexInfoAndIndexCategory(IndexInfo i, IndexCategory c);

	public List<LinkIndexInfoCategory> findByIndexInfo(IndexInfo i);
	/**
	 * Returns every row linked to category c.
	 */
	public List<LinkIndexInfoCategory> findByIndexCategory(IndexCategory c);
}
