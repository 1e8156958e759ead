/*
 * Spring Data repository for IndexInfo rows, with lookups by name and code.
 */
package cn.velmevel.trend.dao;

import cn.velmevel.trend.pojo.IndexInfo;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface IndexInfoDAO extends JpaRepository<IndexInfo, Integer>{
	/**
	 * Both fields must match exactly; the result is a list, which is empty when nothing matches.
	 */
	public List<IndexInfo> findByNameAndCode(String name,String code);
	
	/**
	 * Single-row lookup; Spring Data returns null when no row matches.
	 */
	public IndexInfo getByCode(String code);
}
