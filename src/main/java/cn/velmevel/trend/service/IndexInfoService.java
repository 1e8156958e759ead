/*
 * Manages index infos, each a name and a code, through IndexInfoDAO; categories are attached to
 * them through link records. delete removes an info's links before the info itself. add(name,
 * code) inserts only new name and code pairs, and getName turns a code into a display name.
 */
package cn.velmevel.trend.service;

import cn.velmevel.trend.dao.IndexInfoDAO;
import cn.velmevel.trend.pojo.IndexInfo;
import cn.velmevel.trend.util.Page4Navigator;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class IndexInfoService {

    @Autowired
    IndexInfoDAO indexInfoDAO;
    @Autowired
    LinkIndexInfoCategoryService linkIndexInfoCategoryService;

    public Page4Navigator<IndexInfo> list(int start, int size, int navigatePages) {
        Sort sort = new Sort(Sort.Direction.DESC, "id");
        Pageable pageable = new PageRequest(start, size, sort);
        Page pageFromJPA = indexInfoDAO.findAll(pageable);

        return new Page4Navigator<IndexInfo>(pageFromJPA, navigatePages);
    }

    public List<IndexInfo> list() {
        Sort sort = new Sort(Sort.Direction.DESC, "id");
        return indexInfoDAO.findAll(sort);
    }

    public void add(IndexInfo bean) {
        indexInfoDAO.save(bean);
    }

    public void delete(int id) {
        linkIndexInfoCategoryService.deleteByInfo(id);
        // Links go first, so no link row still refers to the info when it is deleted.
        indexInfoDAO.delete(id);
    }

    public IndexInfo getByCode(String code) {
        return indexInfoDAO.getByCode(code);
    }

    public IndexInfo get(int id) {
        IndexInfo c = indexInfoDAO.findOne(id);
        return c;
    }

    public void update(IndexInfo bean) {
        indexInfoDAO.save(bean);
    }


    public void add(String name, String code) {

        indexInfoDAO.getByCode(code);

        /**
         * 根据名称和代码获取数据.
         * 如果有了，就不要添加了。
         */
        List<IndexInfo> list = indexInfoDAO.findByNameAndCode(name,code);
        // A record is skipped only when both name and code match. Example: with (A, 000001)
        // stored, add("B", "000001") still inserts, so two records can share a code.
        if(list.isEmpty()) {
            IndexInfo bean = new IndexInfo();
            bean.setName(name);
            bean.setCode(code);
            indexInfoDAO.save(bean);
        }
    }

    /**
     * 传入一个编码，根据编码获取名字
     * @param code
     * @return
     */
    public String getName(String code) {
        // Gives "Unknown" instead of null when no record has the code, so callers can show the
        // result directly.
        IndexInfo indexInfo = indexInfoDAO.getByCode(code);
        if (indexInfo == null){
            return "Unknown";
        }
       return indexInfo.getName();
    }
}
