/*
 * Service layer for Child records over ChildDAO. FatherService is used only to resolve the parent
 * when listing one father's children page by page. Both add and update go through save.
 */
package cn.velmevel.trend.service;

import cn.velmevel.trend.dao.ChildDAO;
import cn.velmevel.trend.pojo.Child;
import cn.velmevel.trend.pojo.Father;
import cn.velmevel.trend.util.Page4Navigator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class ChildService {

    @Autowired
    ChildDAO childDAO;
    @Autowired
    FatherService fatherService;

    public void add(Child bean) {
        childDAO.save(bean);
    }

    public void delete(int id) {
        childDAO.delete(id);
    }

    public Child get(int id) {
        return childDAO.findOne(id);
    }

    public void update(Child bean) {
        childDAO.save(bean);
    }

    /**
     * start is the zero-based page index for PageRequest, not a row offset. Children come sorted
     * by id, highest first, and navigatePages is passed on to Page4Navigator together with the
     * page.
     */
    public Page4Navigator<Child> list(int parentId, int start, int size, int navigatePages) {
        Father father = fatherService.get(parentId);
        Sort sort = new Sort(Sort.Direction.DESC, "id");
        Pageable pageable = new PageRequest(start, size, sort);
        Page<Child> pageFromJPA = childDAO.findByFather(father, pageable);
        return new Page4Navigator<>(pageFromJPA, navigatePages);
    }
}
