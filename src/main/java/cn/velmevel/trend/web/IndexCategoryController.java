/*
 * Serves REST endpoints for IndexCategory records: a paged list, create, read, update and delete,
 * all handing storage to IndexCategoryService. Create can attach an image and delete removes it;
 * both use <id>.jpg under the web app's img/indexCategory folder, so they agree on the file for a
 * given id. The record is added before the image is written because the file name comes from the
 * bean's id.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.pojo.IndexCategory;
import cn.velmevel.trend.service.IndexCategoryService;
import cn.velmevel.trend.util.ImageUtil;
import cn.velmevel.trend.util.Page4Navigator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class IndexCategoryController {
    @Autowired
    IndexCategoryService indexCategoryService;
    @GetMapping("/indexCategorys")
    public Page4Navigator<IndexCategory> list(@RequestParam(value = "start", defaultValue = "0") int start, @RequestParam(value = "size", defaultValue = "100") int size) throws Exception {
        // A negative start is clamped to 0. Size defaults to 100 and passes through unchanged, and
        // the third argument is always 5.
        start = start<0?0:start;
        Page4Navigator<IndexCategory> page =indexCategoryService.list(start, size,5);
        return page;
    }

    @PostMapping("/indexCategorys")
    public Object add(IndexCategory bean,MultipartFile image, HttpServletRequest request) throws Exception {
        indexCategoryService.add(bean);
        if (null != image)
            saveOrUpdateImageFile(bean, image, request);
        return bean;
    }

    /**
     * Writes the upload to img/indexCategory/<id>.jpg (id 3 gives 3.jpg), replacing an earlier
     * image for that id, then reads it back through ImageUtil.change2jpg and rewrites it as JPEG
     * at the same path.
     */
    public void saveOrUpdateImageFile(IndexCategory bean, MultipartFile image, HttpServletRequest request)throws IOException {
        File imageFolder= new File(request.getServletContext().getRealPath("img/indexCategory"));
        File file = new File(imageFolder,bean.getId()+".jpg");
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        image.transferTo(file);
        BufferedImage img = ImageUtil.change2jpg(file);
        ImageIO.write(img, "jpg", file);
    }

    @DeleteMapping("/indexCategorys/{id}")
    public String delete(@PathVariable("id") int id, HttpServletRequest request) throws Exception {
        indexCategoryService.delete(id);
        // The record is deleted first, then its image under the same name rule; for an absent file
        // File.delete returns false, which is ignored.
        File  imageFolder= new File(request.getServletContext().getRealPath("img/indexCategory"));
        File file = new File(imageFolder,id+".jpg");
        file.delete();
        return null;
    }

    @GetMapping("/indexCategorys/{id}")
    public IndexCategory get(@PathVariable("id") int id) throws Exception {
        IndexCategory bean=indexCategoryService.get(id);
        return bean;
    }

    @PutMapping("/indexCategorys/{id}")
    public Object update(IndexCategory bean,MultipartFile image, HttpServletRequest request) throws Exception {
        // The request parameters name and code overwrite whatever was bound into the bean; an
        // absent parameter sets the field to null.
        String name = request.getParameter("name");
        bean.setName(name);
        String code = request.getParameter("code");
        bean.setCode(code);
        indexCategoryService.update(bean);
        return bean;
    }

}
