/*
 * Spring Data repository giving standard CRUD and paging for Plan entities by Integer id.
 */
package cn.velmevel.trend.dao;

import cn.velmevel.trend.pojo.Plan;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PlanDAO extends JpaRepository<Plan, Integer> {
}
