/*
 * Service layer for Father records over FatherDAO. It offers a paged listing and a full listing,
 * both sorted by id with the highest first, plus create, read, update and delete by id. Both add
 * and update go through save.
 */
package cn.velmevel.trend.service;

import cn.velmevel.trend.dao.FatherDAO;
import cn.velmevel.trend.pojo.Father;
import cn.velmevel.trend.util.Page4Navigator;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class FatherService {

	@Autowired
	FatherDAO fatherDAO;

	/**
	 * start is the zero-based page index for PageRequest; the raw Page is wrapped in
	 * Page4Navigator together with navigatePages.
	 */
	public Page4Navigator<Father> list(int start, int size, int navigatePages) {
		Sort sort = new Sort(Sort.Direction.DESC, "id");
		Pageable pageable = new PageRequest(start, size, sort);
		Page pageFromJPA =fatherDAO.findAll(pageable);
		return new Page4Navigator<>(pageFromJPA,navigatePages);
	}
	
	public List<Father> list() {
		Sort sort = new Sort(Sort.Direction.DESC, "id");
		return fatherDAO.findAll(sort);
	}
	
	public void add(Father bean) {
		fatherDAO.save(bean);
	}
	
	public void delete(int id) {
		fatherDAO.delete(id);
	}
	
	/**
	 * findOne returns null when no row has this id. ChildService.list passes this result straight
	 * to findByFather.
	 */
	public Father get(int id) {
		Father c= fatherDAO.findOne(id);
		return c;
	}
	
	public void update(Father bean) {
		fatherDAO.save(bean);
	}
		
}
