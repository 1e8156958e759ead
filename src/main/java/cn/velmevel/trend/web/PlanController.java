/*
 * REST endpoints for Plan: a paged list, create with an optional image, read, update from the name
 * and code parameters, and delete with its image. Images live as img/plan/{id}.jpg under the web
 * application's real path, so a plan's image follows its generated id.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.pojo.Plan;
import cn.velmevel.trend.service.PlanService;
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
public class PlanController {
    @Autowired
    PlanService planService;
    @GetMapping("/plans")
    public Page4Navigator<Plan> list(@RequestParam(value = "start", defaultValue = "0") int start, @RequestParam(value = "size", defaultValue = "5") int size) throws Exception {
        // A negative page number becomes 0; size is passed on as given, with 5 navigation page
        // numbers.
        start = start<0?0:start;
        Page4Navigator<Plan> page =planService.list(start, size,5);
        return page;
    }

    @PostMapping("/plans")
    public Object add(Plan bean,MultipartFile image, HttpServletRequest request) throws Exception {
        planService.add(bean);
        // The image file is named by bean.getId(), read only after add returns.
        if (null != image)
            saveOrUpdateImageFile(bean, image, request);
        return bean;
    }

    public void saveOrUpdateImageFile(Plan bean, MultipartFile image, HttpServletRequest request)throws IOException {
        File imageFolder= new File(request.getServletContext().getRealPath("img/plan"));
        File file = new File(imageFolder,bean.getId()+".jpg");
        // Creates img/plan on the first upload.
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        // The upload is written first, then read back, drawn on white as RGB and written over
        // itself as JPEG, so a transparent PNG still ends as a .jpg.
        image.transferTo(file);
        BufferedImage img = ImageUtil.change2jpg(file);
        ImageIO.write(img, "jpg", file);
    }

    @DeleteMapping("/plans/{id}")
    public String delete(@PathVariable("id") int id, HttpServletRequest request) throws Exception {
        planService.delete(id);
        File  imageFolder= new File(request.getServletContext().getRealPath("img/plan"));
        File file = new File(imageFolder,id+".jpg");
        // A missing image is no error: File.delete just returns false.
        file.delete();
        // A null String makes the response body empty.
        return null;
    }

    @GetMapping("/plans/{id}")
    public Plan get(@PathVariable("id") int id) throws Exception {
        Plan bean=planService.get(id);
        return bean;
    }

    @PutMapping("/plans/{id}")
    public Object update(Plan bean,MultipartFile image, HttpServletRequest request) throws Exception {
        // name and code come straight from the request parameters; a missing name parameter sets
        // the name to null.
        String name = request.getParameter("name");
        bean.setName(name);
        String code = request.getParameter("code");
        bean.setCode(code);
        planService.update(bean);
        return bean;
    }

}
