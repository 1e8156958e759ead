/*
 * Manages Favor records over REST: create with an optional image, rename, delete, lookup by id, a
 * full listing with metas filled in, and bind/unbind endpoints that tie a key to an id through
 * MetaService. After a bind or unbind, each favor from favorService.list is flagged through setIn
 * by its membership in the service's in-list and out-list for that key, and the flagged list is
 * returned. Add and update refuse any name that favorService.get already finds. Images live under
 * img/Favor as <id>.jpg, where the id is read back from the stored record.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.pojo.Favor;
import cn.velmevel.trend.pojo.Meta;
import cn.velmevel.trend.service.CategoryService;
import cn.velmevel.trend.service.ConfigService;
import cn.velmevel.trend.service.DataService;
import cn.velmevel.trend.service.FavorService;
import cn.velmevel.trend.service.MetaService;
import cn.velmevel.trend.util.ImageUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class FavorController {
    @Autowired
    DataService dataService;
    @Autowired
    FavorService favorService;
    @Autowired
    MetaService metaService;
    @Autowired
    CategoryService categoryService;
    @Autowired
    ConfigService configService;
    public static void main(String[] args) throws Exception{

    }
    @GetMapping("/bindFavor/{id}/{key}")
    public Map bindFavor(@PathVariable("id") String id, @PathVariable("key") String key) throws Exception {
        Map m = new HashMap<>();
        metaService.bind(key,id);
        List<Favor> favors = favorService.list();
        List<Favor> inlistFavors = favorService.inList(key);
        List<Favor> outlistFavors = favorService.outList(key);
        for (Favor favor : favors) {
            if(partOf(favor,inlistFavors)){
                favor.setIn(true);
            }
            if(partOf(favor,outlistFavors)){
                favor.setIn(false);
            }
        }

        m.put("favors", favors);
        return m;
    }
    /**
     * Membership is decided by FavorService.partOf, not by List.contains, so it does not rest on
     * Favor's equals.
     */
    private boolean partOf(Favor favor, List<Favor> favors) {
        return favorService.partOf(favor,favors);
    }
    /**
     * Flags the favors the same way as bindFavor after the unbind, but the response also carries
     * the in-list and out-list under their own keys.
     */
    @GetMapping("/unbindFavor/{id}/{key}")
    public Map unbindFavor(@PathVariable("id") String id, @PathVariable("key") String key) throws Exception {
        Map m = new HashMap<>();
        metaService.unbind(key,id);


        List<Favor> favors = favorService.list();
        List<Favor> inlistFavors = favorService.inList(key);
        List<Favor> outlistFavors = favorService.outList(key);
        for (Favor favor : favors) {
            if(partOf(favor,inlistFavors)){
                favor.setIn(true);
            }
            if(partOf(favor,outlistFavors)){
                favor.setIn(false);
            }
        }
        m.put("inlistFavors", inlistFavors);
        m.put("outlistFavors", outlistFavors);
        m.put("favors", favors);
        return m;
    }

    @GetMapping("/favors")
    public List<Favor> favors() throws Exception {
        // Fills each favor's metas in place through metaService.fill, then prints the elapsed
        // milliseconds from the hutool timer.
        TimeInterval ti = DateUtil.timer();
        List<Favor> favors =favorService.list();
        for (Favor favor : favors) {
            List<Meta> metas = favor.getMetas();
            metaService.fill(metas);
        }
        System.out.println(ti.intervalRestart());
        return favors;
    }
    @PostMapping("/favors")
    public Object add(Favor bean,MultipartFile image, HttpServletRequest request) throws Exception {
        // If favorService.get already finds the name, the response is the plain string duplicated
        // instead of a Favor.
        if(null!= favorService.get(bean.getName())){
            return "duplicated";
        }
        favorService.add(bean.getName());
        // Only the name is passed to the service, so the bean is reloaded by name to pick up the
        // stored id that the image file name needs.
        bean = favorService.get(bean.getName());
        if (null != image)
            saveOrUpdateImageFile(bean, image, request);
        return bean;
    }

    /**
     * Writes the upload to img/Favor/<id>.jpg, then reads it back through ImageUtil.change2jpg and
     * rewrites it as JPEG at the same path.
     */
    public void saveOrUpdateImageFile(Favor bean, MultipartFile image, HttpServletRequest request)throws IOException {
        File imageFolder= new File(request.getServletContext().getRealPath("img/Favor"));
        File file = new File(imageFolder,bean.getId()+".jpg");
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        image.transferTo(file);
        BufferedImage img = ImageUtil.change2jpg(file);
        ImageIO.write(img, "jpg", file);
    }

    @DeleteMapping("/favors/{id}")
    public String delete(@PathVariable("id") String id, HttpServletRequest request) throws Exception {
        favorService.delete(id);
        // The id is taken as path text, so the image removed is the file named exactly <id>.jpg;
        // an absent file is ignored.
        File  imageFolder= new File(request.getServletContext().getRealPath("img/Favor"));
        File file = new File(imageFolder,id+".jpg");
        file.delete();
        return null;
    }

    @GetMapping("/favors/{id}")
    public Favor get(@PathVariable("id") String id) throws Exception {
        Favor bean=favorService.getById(id);
        return bean;
    }

    @PutMapping("/favors/{id}/{name}")
    public Object update(@PathVariable("id") String id, @PathVariable("name") String name,  HttpServletRequest request) throws Exception {
        System.out.println("name:"+name);
        System.out.println("id:"+id);
        // The rename is refused when favorService.get finds a favor already holding this name;
        // otherwise the service renames the record and the response body is empty.
        if(null!= favorService.get(name)){
            return "duplicated";
        }
        favorService.update(id,name);
        return null;
    }

}
