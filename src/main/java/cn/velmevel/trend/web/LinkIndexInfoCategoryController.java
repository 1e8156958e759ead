/*
 * Manages links between index infos and categories through LinkIndexInfoCategoryService: GET
 * requests create or remove the link for info id iid and category id cid, and /links returns all
 * links.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.pojo.LinkIndexInfoCategory;
import cn.velmevel.trend.service.FatherService;
import cn.velmevel.trend.service.LinkIndexInfoCategoryService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class LinkIndexInfoCategoryController {
    @Autowired
    FatherService fatherService;
    @Autowired
    LinkIndexInfoCategoryService linkIndexInfoCategoryService;
    /**
     * Link and delink both change state on a GET and answer with an empty body; the ids must parse
     * as ints from the path.
     */
    @GetMapping("/delink/{iid}/{cid}")
    public String delink(@PathVariable("iid") int iid,@PathVariable("cid") int cid) throws Exception {
        linkIndexInfoCategoryService.delink(iid,cid);
        return null;
    }

    @GetMapping("/link/{iid}/{cid}")
    public String link(@PathVariable("iid") int iid,@PathVariable("cid") int cid) throws Exception {
        linkIndexInfoCategoryService.link(iid,cid);
        return null;
    }
    @GetMapping("/links")
    public List<LinkIndexInfoCategory> links() throws Exception {
        return linkIndexInfoCategoryService.list();
    }

}
