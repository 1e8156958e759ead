/*
 * Manages index categories through IndexCategoryDAO, with the simple operations passed straight to
 * the repository and list results ordered by id descending. listWithInfos joins categories to
 * their index infos through the link records, and adds a synthetic category that holds every info.
 * delete removes a category's links before the category itself.
 */
package cn.velmevel.trend.service;

import cn.velmevel.trend.dao.IndexCategoryDAO;
import cn.velmevel.trend.pojo.IndexCategory;
import cn.velmevel.trend.pojo.IndexInfo;
import cn.velmevel.trend.pojo.LinkIndexInfoCategory;
import cn.velmevel.trend.util.Page4Navigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class IndexCategoryService {

    @Autowired
    IndexCategoryDAO indexCategoryDAO;

    @Autowired
    IndexInfoService indexInfoService;

    @Autowired
    LinkIndexInfoCategoryService linkIndexInfoCategoryService;

    public Page4Navigator<IndexCategory> list(int start, int size, int navigatePages) {
        Sort sort = new Sort(Sort.Direction.DESC, "id");
        // PageRequest takes a zero-based page number, so start 0 is the first page of size rows.
        Pageable pageable = new PageRequest(start, size, sort);
        Page pageFromJPA = indexCategoryDAO.findAll(pageable);

        return new Page4Navigator<IndexCategory>(pageFromJPA, navigatePages);
    }

    public List<IndexCategory> list() {
        Sort sort = new Sort(Sort.Direction.DESC, "id");
        return indexCategoryDAO.findAll(sort);
    }
    //返回所有分类及其下面的指数
    public List<IndexCategory> listWithInfos() {
        Sort sort = new Sort(Sort.Direction.DESC, "id");
        List<IndexCategory> categorys = indexCategoryDAO.findAll(sort);

        //临时加一个所有的指数
        IndexCategory defaultCategory = new IndexCategory();
        // Id -1 marks an unsaved category made for this response. Its infos are set here, so the
        // link loop below leaves them alone.
        defaultCategory.setId(-1);
        defaultCategory.setName("所有指数");
        List<IndexInfo> infoes = indexInfoService.list();
        defaultCategory.setInfos(infoes);
        categorys.add(defaultCategory);


        //根据关联关系给每个分类填充指数
        List<LinkIndexInfoCategory> links = linkIndexInfoCategoryService.list();
        List<IndexCategory> emptyList = new ArrayList<>();

        for (IndexCategory c : categorys) {
            List<IndexInfo> infos = new ArrayList<>();

            // Scans every link for every category, so the cost grows as categories times links.
            for (LinkIndexInfoCategory link : links) {
                if (link.getIndexCategory().getId() == c.getId()) {
                    infos.add(link.getIndexInfo());
                }
            }
            // A category keeps infos it already has. Only those with null infos take the list
            // built from links.
            if (c.getInfos() == null)
                c.setInfos(infos);
            //如果没有infos值,放到空列表里面
            if (c.getInfos().isEmpty()) {
                // Categories with no infos are removed after the loop to avoid
                // ConcurrentModificationException. Example: c1 with links to i1 and i2, and c2
                // with none, leave c1 and the all-indices category. With no infos at all, the
                // synthetic category is dropped too.
                emptyList.add(c);
            }

            // Uses IndexInfo's natural ordering.
            Collections.sort(c.getInfos());
        }
        //去除没有infos值的IndexCategory
        categorys.removeAll(emptyList);
        // IndexCategory's natural ordering replaces the id-descending order of the query.
        Collections.sort(categorys);
        return categorys;
    }

    public void add(IndexCategory bean) {
        indexCategoryDAO.save(bean);
    }

    public void delete(int id) {
        linkIndexInfoCategoryService.deleteByCategory(id);
        // Links go first, so no link row still refers to the category when it is deleted.
        indexCategoryDAO.delete(id);
    }

    public IndexCategory get(int id) {
        IndexCategory c = indexCategoryDAO.findOne(id);
        return c;
    }

    public void update(IndexCategory bean) {
        indexCategoryDAO.save(bean);
    }
}
