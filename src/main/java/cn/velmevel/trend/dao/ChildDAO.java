/*
 * Spring Data repository with CRUD and paging for Child entities keyed by an Integer id.
 */
package cn.velmevel.trend.dao;

import cn.velmevel.trend.pojo.Child;
import cn.velmevel.trend.pojo.Father;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;

public interface ChildDAO extends JpaRepository<Child, Integer> {
	/**
	 * Derived query that returns one page of the children whose father equals f, sliced and sorted
	 * as the Pageable says.
	 */
	Page<Child> findByFather(Father f, Pageable page);
}
