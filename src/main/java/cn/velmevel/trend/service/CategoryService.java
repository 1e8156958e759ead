/*
 * Builds Category lists from three JSON files in the release folder (index, future, stock) and
 * from the user's favorites. A fixed category is built by reading its file into Info objects and
 * sorting them. A favorite category turns each of the favorite's metas into an Info after
 * metaService fills them. listCategorys and listAllCategorysWithNumberOnly build once and keep the
 * result in fields. listAllCategorysWithNumberOnlyAndFavor builds a fresh list on every call.
 */
package cn.velmevel.trend.service;

import cn.velmevel.trend.pojo.Category;
import cn.velmevel.trend.pojo.Favor;
import cn.velmevel.trend.pojo.Info;
import cn.velmevel.trend.pojo.Meta;
import cn.velmevel.trend.util.Constant;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CategoryService {

    @Autowired
    FavorService favorService;
    @Autowired
    MetaService metaService;

    /**
     * Cache for listCategorys(); once filled it is handed out as the same list instance, so a
     * caller that adds to the returned list changes the cache.
     */
    List<Category> categorys = new ArrayList<>();
    /**
     * Cache for listAllCategorysWithNumberOnly().
     */
    List<Category> allCategorys = new ArrayList<>();

    public List<Category> listAllCategorysWithNumberOnlyAndFavor() {

        // This local shadows the field, so the list built here is never cached.
        List<Category> allCategorys = new ArrayList<>();

        Category allIndexCategory = createCategory("所有指数", "指数", "index", "index.json");
        Category allFutureCategory = createCategory("所有期货", "期货", "future", "future.json");
        Category allStockCategory = createCategory("所有股票", "股票", "stock", "stock.json");

        List<Favor> favors = favorService.list();

        List<Category> categoryFromFavoys = new ArrayList<>();
        // Each favorite goes through createCategory(Favor), which calls metaService.fill, so the
        // work grows with the number of favorites.
        for (Favor favor : favors) {
            Category categoryFromFavor = createCategory(favor);
            categoryFromFavor.setNumber(categoryFromFavor.getInfos().size());
            //不存在没有条目的收藏夹
            if (categoryFromFavor.getNumber() != 0) {
                categoryFromFavoys.add(categoryFromFavor);
            }
        }

        // The "all" entry holds no infos of its own. Its number is the sum of the three fixed
        // categories: for example, 50 indexes + 30 futures + 200 stocks gives 280. Favorites are
        // not counted in it.
        Category allCategory = Category.builder().name("所有").singleName("所有").code("all").build();

        allIndexCategory.setNumber(allIndexCategory.getInfos().size());
        allFutureCategory.setNumber(allFutureCategory.getInfos().size());
        allStockCategory.setNumber(allStockCategory.getInfos().size());

        int number = 0;
        number += allIndexCategory.getNumber();
        number += allFutureCategory.getNumber();
        number += allStockCategory.getNumber();

        allCategory.setNumber(number);

        // The result order is all, index, future, stock, then the favorites in the order
        // favorService.list() returns them.
        allCategorys.add(allCategory);
        allCategorys.add(allIndexCategory);
        allCategorys.add(allFutureCategory);
        allCategorys.add(allStockCategory);
        allCategorys.addAll(categoryFromFavoys);

        return allCategorys;
    }

    private Category createCategory(Favor favor) {
        // The code is "favor-" plus the id; listCategorys(String) strips that prefix to look the
        // favorite up again.
        Category category = Category.builder().name(favor.getName()).singleName(favor.getName()).code("favor-" + favor.getId()).build();
        List<Meta> metas = favor.getMetas();
        // fill must run before the loop, which reads infoName and infoCode from each meta's
        // details map; the String casts throw ClassCastException if a detail holds another type.
        metaService.fill(metas);
        List<Info> infos = new ArrayList<>();
        for (Meta meta : metas) {
            String infoName = (String) meta.getDetails().get("infoName");
            String infoCode = (String) meta.getDetails().get("infoCode");
            Info info = Info.builder().name(infoName).code(infoCode).meta(meta).build();
            infos.add(info);
        }
        category.setInfos(infos);
        return category;
    }

    public List<Category> listAllCategorysWithNumberOnly() {
        // Once built, this list always holds four entries, so it is never empty again and is never
        // rebuilt.
        if(!allCategorys.isEmpty()){
            return allCategorys;
        }
        allCategorys = new ArrayList<>();
        Category allIndexCategory = createCategory("所有指数", "指数", "index", "index.json");
        Category allFutureCategory = createCategory("所有期货", "期货", "future", "future.json");
        Category allStockCategory = createCategory("所有股票", "股票", "stock", "stock.json");

        Category allCategory = Category.builder().name("所有").singleName("所有").code("all").build();

        allIndexCategory.setNumber(allIndexCategory.getInfos().size());
        allFutureCategory.setNumber(allFutureCategory.getInfos().size());
        allStockCategory.setNumber(allStockCategory.getInfos().size());

        int number = 0;
        number += allIndexCategory.getNumber();
        number += allFutureCategory.getNumber();
        number += allStockCategory.getNumber();

        allCategory.setNumber(number);

        allCategorys.add(allCategory);
        allCategorys.add(allIndexCategory);
        allCategorys.add(allFutureCategory);
        allCategorys.add(allStockCategory);
        return allCategorys;
    }

    /**
     * The check and the build both happen under the lock, so two concurrent first calls cannot
     * both build the list.
     */
    public synchronized List<Category> listCategorys() {
        if(!categorys.isEmpty()){
            return categorys;
        }
        categorys = new ArrayList<>();
        Category allIndexCategory = createCategory("所有指数", "指数", "index", "index.json");
        Category allFutureCategory = createCategory("所有期货", "期货", "future", "future.json");
        Category allStockCategory = createCategory("所有股票", "股票", "stock", "stock.json");
        categorys.add(allIndexCategory);
        categorys.add(allFutureCategory);
        categorys.add(allStockCategory);
        return categorys;
    }

    private Category createCategory(String name, String singleName, String code, String jsonFileName) {
        Category allIndexCategory = Category.builder().name(name).singleName(singleName).code(code).build();
        List<Info> allIndexInfos = getAllInfos(jsonFileName);

        // Collections.sort requires Info to be Comparable; the order comes from Info's own
        // compareTo.
        Collections.sort(allIndexInfos);
        allIndexCategory.setInfos(allIndexInfos);
        return allIndexCategory;
    }

    private List<Info> getAllInfos(String jsonFileName) {
        File releaseFolder = Constant.getReleaseFolder();
        File jsonFile = new File(releaseFolder, jsonFileName);

        // Reads the whole file as a UTF-8 JSON array on every call; each element is mapped onto
        // Info by field name.
        JSONArray ja = JSONUtil.readJSONArray(jsonFile, Charset.forName("utf-8"));
        List<Info> infos = JSONUtil.toList(ja, Info.class);

        return infos;
    }

    public String getName(String categoryCode) {
        // Any other code, including an unknown one, gives "未知".
        switch (categoryCode) {
            case "index":
                return "指数";
            case "future":
                return "期货";
            case "stock":
                return "股票";
        }
        return "未知";
    }

    public List<Category> listCategorys(String categoryCode) {
        List<Category> result = new ArrayList<>();

        // Codes that start with "favor-" are resolved through favorService; every other code is
        // matched against the three fixed categories.
        boolean favor = categoryCode.startsWith("favor-");
        if (!favor) {
            // For "all", result becomes the cached list itself. The loop below adds nothing, since
            // no fixed category has code "all", so the three fixed categories are returned.
            if ("all".equals(categoryCode)) {
                result = listCategorys();
            }
            // "index", "future" or "stock" each match exactly one category; an unknown code gives
            // an empty list.
            List<Category> categorys = listCategorys();
            for (Category category : categorys) {
                if (categoryCode.equals(category.getCode())) {
                    result.add(category);
                }
            }
            return result;
        }
        // removeAll strips every occurrence of "favor-", so "favor-12" becomes "12".
        String favorid = StrUtil.removeAll(categoryCode, "favor-");
        Favor favor1 = favorService.getById(favorid);
        Category categoryByFavor = this.createCategory(favor1);
        result.add(categoryByFavor);
        return result;
    }
}
