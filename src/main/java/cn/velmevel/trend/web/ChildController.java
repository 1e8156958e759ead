/*
 * REST endpoints for Child records under a parent: a paged list per parent id, plus get, create,
 * delete and update by id, each passed straight to ChildService. The add and update handlers
 * return the bean they received after the service call, and delete answers with an empty body.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.pojo.Child;
import cn.velmevel.trend.service.ChildService;
import cn.velmevel.trend.util.Page4Navigator;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ChildController {
	@Autowired
	ChildService childService;
	
	@GetMapping("/fathers/{parentid}/childs")
	public Page4Navigator<Child> list(@PathVariable("parentid") int parentid, @RequestParam(value = "start", defaultValue = "0") int start, @RequestParam(value = "size", defaultValue = "5") int size) throws Exception {
		// Negative start values are clamped to 0. size defaults to 5, and the trailing 5 is passed
		// to the service as is.
		start = start<0?0:start;
		Page4Navigator<Child> page =childService.list(parentid, start, size,5);
		return page;
	}
	@GetMapping("/childs/{id}")
	public Child get(@PathVariable("id") int id) throws Exception {
		Child bean=childService.get(id);
		return bean;
	}
	@PostMapping("/childs")
	public Object add( @RequestBody Child bean) throws Exception {
		childService.add(bean);
		// The request bean itself is returned, so any fields the service sets on that object
		// appear in the response.
		return bean;
	}
	@DeleteMapping("/childs/{id}")
	public String delete(@PathVariable("id") int id, HttpServletRequest request) throws Exception {
		childService.delete(id);
		// Returning null from a REST handler gives an empty response body.
		return null;
	}
	@PutMapping("/childs")
	public Object update( @RequestBody Child bean) throws Exception {
		childService.update(bean);
		return bean;
	}
}
