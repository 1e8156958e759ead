/*
 * Two POST endpoints that log their form parameters to standard output and hand them to
 * TemplateService. One adds a parent entry and the other a child entry under a parent, and the
 * service's return value becomes the response body.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.service.TemplateService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class TemplateController {

    @Autowired
    TemplateService templateService;

    /**
     * A missing parameter arrives as the string "0", not null, and exceptions from the service
     * propagate to Spring.
     */
    @PostMapping("/templatesParent")
    public Object addParent(
            @RequestParam(value = "className", defaultValue = "0") String className,
            @RequestParam(value = "znName", defaultValue = "0") String znName) throws Exception {

        System.out.println("className:" + className);
        System.out.println("znName:" + znName);
        return templateService.addParent(className, znName);
    }

    /**
     * The parent is named by parentClassName and parentZnName, passed on ahead of the child's two
     * names in that order.
     */
    @PostMapping("/templatesChild")
    public Object addChild(
            @RequestParam(value = "parentClassName", defaultValue = "0") String parentClassName,
            @RequestParam(value = "parentZnName", defaultValue = "0") String parentZnName,
            @RequestParam(value = "childClassName", defaultValue = "0") String childClassName,
            @RequestParam(value = "childZnName", defaultValue = "0") String childZnName) throws Exception {

        System.out.println("parentClassName:" + parentClassName);
        System.out.println("parentZnName" + parentZnName);
        System.out.println("childClassName:" + childClassName);
        System.out.println("childZnName:" + childZnName);
        return templateService.addChild(parentClassName, parentZnName, childClassName, childZnName);
    }

}
