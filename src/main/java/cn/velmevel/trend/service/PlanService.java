/*
 * A Spring service that wraps PlanDAO for Plan create, read, update and delete. Both listings
 * order by id, descending, so the highest ids come first. The paged listing wraps the JPA page in
 * Page4Navigator, which uses navigatePages for page links.
 */
package cn.velmevel.trend.service;

import cn.velmevel.trend.dao.PlanDAO;
import cn.velmevel.trend.pojo.Plan;
import cn.velmevel.trend.util.Page4Navigator;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class PlanService {
	
	@Autowired
	PlanDAO planDAO;
	
    public Page4Navigator<Plan> list(int start, int size, int navigatePages) {
        Sort sort = new Sort(Sort.Direction.DESC, "id");
        // start is the zero-based page index, not a row offset. For example, start 2 with size 5
        // returns rows 11 to 15 in id-descending order.
        Pageable pageable = new PageRequest(start, size,sort);
        Page pageFromJPA =planDAO.findAll(pageable);
        return new Page4Navigator<>(pageFromJPA,navigatePages);
    }
    public List<Plan> list() {
        Sort sort = new Sort(Sort.Direction.DESC, "id");
        return planDAO.findAll(sort);
    }
	
	public void add(Plan bean) {
		// Spring Data's save inserts a new entity or updates an existing one, so add and update
		// make the same call.
		planDAO.save(bean);
	}
	 
	public void delete(int id) {
		planDAO.delete(id);		
	}
 
	public Plan get(int id) {
		Plan c= planDAO.findOne(id);
		return c;
	}
 
	public void update(Plan bean) {
		planDAO.save(bean);
	}

}
