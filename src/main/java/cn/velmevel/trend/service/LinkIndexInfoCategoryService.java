/*
 * Manages the link rows that join index infos to categories in a many-to-many relation. link adds
 * a pair only when it is missing, and delink removes one matching row. deleteByCategory and
 * deleteByInfo clear all rows of one side, and the category and info services call them before
 * deleting that entity.
 */
package cn.velmevel.trend.service;

import cn.velmevel.trend.dao.IndexCategoryDAO;
import cn.velmevel.trend.dao.IndexInfoDAO;
import cn.velmevel.trend.dao.LinkIndexInfoCategoryDAO;
import cn.velmevel.trend.pojo.IndexCategory;
import cn.velmevel.trend.pojo.IndexInfo;
import cn.velmevel.trend.pojo.LinkIndexInfoCategory;
import cn.velmevel.trend.util.Page4Navigator;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class LinkIndexInfoCategoryService {

    @Autowired
    LinkIndexInfoCategoryDAO linkIndexInfoCategoryDAO;
    @Autowired
    IndexInfoDAO indexInfoDAO;
    @Autowired
    IndexCategoryDAO indexCategoryDAO;

    public Page4Navigator<LinkIndexInfoCategory> list(int start, int size, int navigatePages) {
        Sort sort = new Sort(Sort.Direction.DESC, "id");
        Pageable pageable = new PageRequest(start, size, sort);
        // The page number is zero-based and rows are ordered by id, newest first.
        Page pageFromJPA = linkIndexInfoCategoryDAO.findAll(pageable);

        return new Page4Navigator<LinkIndexInfoCategory>(pageFromJPA, navigatePages);
    }

    public List<LinkIndexInfoCategory> list() {
        Sort sort = new Sort(Sort.Direction.DESC, "id");
        return linkIndexInfoCategoryDAO.findAll(sort);
    }

    public void add(LinkIndexInfoCategory bean) {
        linkIndexInfoCategoryDAO.save(bean);
    }

    public void delete(int id) {
        linkIndexInfoCategoryDAO.delete(id);
    }

    public LinkIndexInfoCategory get(int id) {
        LinkIndexInfoCategory c = linkIndexInfoCategoryDAO.findOne(id);
        return c;
    }

    public void update(LinkIndexInfoCategory bean) {
        linkIndexInfoCategoryDAO.save(bean);
    }


    public void link(int iid, int cid) {
        // getOne gives a JPA reference by id that serves here as a query argument and as the owner
        // of a new row.
        IndexInfo info = indexInfoDAO.getOne(iid);
        IndexCategory category = indexCategoryDAO.getOne(cid);

        List<LinkIndexInfoCategory> list = linkIndexInfoCategoryDAO.findByIndexInfoAndIndexCategory(info, category);

        // Saves only when the pair is not linked yet, so link(3, 5) called twice leaves one row.
        if (list.isEmpty()) {
            LinkIndexInfoCategory bean = new LinkIndexInfoCategory();
            bean.setIndexInfo(info);
            bean.setIndexCategory(category);
            linkIndexInfoCategoryDAO.save(bean);
        }
    }

    public void deleteByCategory(int cid) {
        // Called by IndexCategoryService.delete before the category row is removed.
        IndexCategory category = indexCategoryDAO.getOne(cid);

        List<LinkIndexInfoCategory> list = linkIndexInfoCategoryDAO.findByIndexCategory(category);
        // Deletes every link of this category, so none is left pointing at it.
        linkIndexInfoCategoryDAO.delete(list);
    }

    public void deleteByInfo(int iid) {
        // Called by IndexInfoService.delete before the info row is removed.
        IndexInfo info = indexInfoDAO.getOne(iid);

        List<LinkIndexInfoCategory> list = linkIndexInfoCategoryDAO.findByIndexInfo(info);
        // Deletes every link of this info, so none is left pointing at it.
        linkIndexInfoCategoryDAO.delete(list);
    }

    public void delink(int iid, int cid) {
        IndexInfo info = indexInfoDAO.getOne(iid);
        IndexCategory category = indexCategoryDAO.getOne(cid);

        List<LinkIndexInfoCategory> list = linkIndexInfoCategoryDAO.findByIndexInfoAndIndexCategory(info, category);
        if (!list.isEmpty()) {

            // Only the first matching row is deleted; link creates no second row for the same
            // pair.
            LinkIndexInfoCategory bean = list.get(0);

            linkIndexInfoCategoryDAO.delete(bean);
        }
    }
}
