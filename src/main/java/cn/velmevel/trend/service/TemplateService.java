/*
 * Generates CRUD files by copying template files found anywhere under the src folder of the
 * working directory and replacing the template names in them. addParent adds a page mapping to
 * AdminPageController.java. It then creates pojo, DAO, Service and Controller Java files, plus
 * list and edit HTML pages, from the Father templates. addChild first checks that the parent
 * exists and then does the same from the Child templates, and it also rewrites the parent's list
 * page. Each replacement is a plain text substitution of the template's class name, its
 * uncapitalized form and its display names. Both methods return an HTML snippet that reports
 * success or the reason nothing was generated.
 */
package cn.velmevel.trend.service;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.system.SystemUtil;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class TemplateService {
 
    /**
     * These placeholders appear both in template file names and inside the templates, so renaming
     * one means renaming the matching template files and their contents as well.
     */
    private static String parentModel = "Father";
    private static String  parentZNName = "父亲";
    private static String  childModel = "Child";
    private static String  childZNName = "孩子";
 
    /**
     * Runs addChild for a Plan parent and an Item child against the current working directory.
     */
    public static void main(String[] args) {
        TemplateService service = new TemplateService();
        service.addChild("Plan", "计划", "Item", "明细");
    }
 
    public  String addChild(String parentClassName, String parentZNName, String childClassName, String childZNName){
        // src is resolved from the current working directory, so the generator only finds
        // templates when it runs from the project root.
        String projectPath = SystemUtil.getUserInfo().getCurrentDir();
        String srcPath = projectPath + "/src";
        File srcFolder = FileUtil.file(srcPath);
 
        // Validation runs in this order: identifiers, parent exists, child absent. Any failure
        // returns before a file is touched.
        if(!isJavaIdentifier(parentClassName) || !isJavaIdentifier(childClassName)){
            return "<div style='color:red'>类名不合法</div>";
        }
 
        // checkExist capitalizes the name first, so "plan" and "Plan" both look for Plan.java.
        if(!checkExist(parentClassName, srcFolder)){
            return "<div style='color:red'>" + parentClassName + "类不存在，请事先创建</div>";
        }
 
        if(checkExist(childClassName, srcFolder)){
            return "<div style='color:red'>" + childClassName + "类已经存在，不能重复创建</div>";
        }
 
        // 1.在 AdminPageController.java 中加入孩子类的页面映射
        createAdminPageController(childClassName, childZNName, srcFolder);
 
        // 2.创建JAVA model
        // Item.java, ItemDAO.java, ItemService.java, ItemController.java
        createJava4Child(parentClassName, childClassName, srcFolder);
 
        // 3.创建HTML
        //  listItem.html,  editItem.html
        createHtml4Child(parentClassName, parentZNName, childClassName, childZNName, srcFolder);
 
        // The link is "admin_" + the uncapitalized parent + "_list": Plan gives admin_plan_list.
        return "成功创建父类一系列文件, 在eclipse中选中项目，然后f5刷新后， "
                + "请访问地址：<br> <a href='admin_"
                + StringUtils.uncapitalize(parentClassName)
                +"_list'>"
                +parentZNName
                +"管理</a>";
    }
 
 
    /**
     * 创建父类       类名 Plan
     * @param className
     * @param znName
     * @return
     */
    public  String addParent(String className, String znName){
 
        String projectPath = SystemUtil.getUserInfo().getCurrentDir();
        String srcPath = projectPath + "/src";
        File srcFolder = FileUtil.file(srcPath);
 
        if(!isJavaIdentifier(className))
            return "<div style='color:red'>类名不合法</div>";
 
        if(checkExist(className, srcFolder))
            return "<div style='color:red'>" + className + "类已经存在，不能重复创建</div>";
 
        // 1.在 AdminPageController.java 中加入父类的页面映射
        createAdminPageController(className, znName, srcFolder);
 
        // 2.创建JAVA model
        // Plan.java, PlanDAO.java, PlanService.java, PlanController.java
        createJava4Parent(className, znName, srcFolder);

        // 3.创建HTML
        // listPlan.html,  editPlan.html
        createHtml4Parent(className, znName, srcFolder);
 
        return "成功创建父类一系列文件, 在eclipse中选中项目，然后f5刷新后， "
        		     + "请访问地址：<br> <a href='admin_"
                + StringUtils.uncapitalize(className)
                +"_list'>"
                +znName
                +"管理</a>";
    }
 
    /**
     * The first character must be able to start a Java identifier and every later one must be
     * valid inside one. Null or empty names fail. For example, "2Plan" fails and "Plan_2" passes;
     * keywords are not rejected.
     */
    private  boolean isJavaIdentifier(String name) {
        if (StrUtil.isEmpty(name) || !Character.isJavaIdentifierStart(name.charAt(0)))
            return false;
        for (int i = 1; i < name.length(); i++) {
            if (!Character.isJavaIdentifierPart(name.charAt(i)))
                return false;
        }
        return true;
    }
 
    /**
     * Matches by file name anywhere under src; returns false when no file of that name is found.
     */
    private  boolean checkExist(String className, File srcFolder) {
        String fileName = StringUtils.capitalize(className) + ".java";
        File file = getByName(srcFolder, fileName);
        if (file==null)
            return false;
        return file.exists();
    }
 
    private  void createAdminPageController(String className, String znName, File srcFolder) {
 
        File modelFile = getByName(srcFolder, "AdminPageControllerTemplate.template");
        String modelConent = FileUtil.readUtf8String(modelFile);
 
        String uncapitalizePojoModelClassName = StringUtils.uncapitalize(parentModel);
        String uncapitalizeClassName = StringUtils.uncapitalize(className);
 
        String content = modelConent;
        // Case-sensitive replacements: "Father" becomes the class name and "father" its
        // uncapitalized form, so fatherService becomes planService for Plan.
        content = StrUtil.replace(content, parentModel, className);
        content = StrUtil.replace(content, uncapitalizePojoModelClassName, uncapitalizeClassName);
 
        File adminPageControllerFile = getByName(srcFolder, "AdminPageController.java");
        String adminPageControllerFileContent = FileUtil.readUtf8String(adminPageControllerFile);
        adminPageControllerFileContent = adminPageControllerFileContent.trim();
        //判断下已经存在，就不再加入
        if(StrUtil.containsAny(adminPageControllerFileContent, content))
            return;
 
        // After trimming, the last character is taken to be the class's closing brace. It is
        // removed, the new block is appended, and the brace is written back after it.
        adminPageControllerFileContent = adminPageControllerFileContent.substring(0, adminPageControllerFileContent.length() - 1).trim();
        adminPageControllerFileContent += "\r\n\r\n";
        adminPageControllerFileContent += content;
        adminPageControllerFileContent += "\r\n\r\n}";
        FileUtil.writeUtf8String(adminPageControllerFileContent, adminPageControllerFile);
    }
 
    /**
     * 创建JAVA, 父类
     * @param className
     * @param znName
     * @param srcFolder
     */
    public  void createJava4Parent(String className, String znName, File srcFolder) {
        // The empty suffix produces the pojo itself; the other suffixes pick the templates
        // FatherDAO.java, FatherService.java and FatherController.java.
        createJava4Parent("",className, znName, srcFolder);
        createJava4Parent("DAO",className, znName, srcFolder);
        createJava4Parent("Service",className, znName, srcFolder);
        createJava4Parent("Controller",className, znName, srcFolder);
    }
 
    /**
     * 创建JAVA, 孩子类
     * @param srcFolder
     */
    public  void createJava4Child(String parentClassName, String childClassName, File srcFolder) {
        createJava4Child("", parentClassName, childClassName, srcFolder);
        createJava4Child("DAO", parentClassName, childClassName, srcFolder);
        createJava4Child("Service", parentClassName, childClassName, srcFolder);
        createJava4Child("Controller", parentClassName, childClassName, srcFolder);
    }
 
    /**
     * 创建html, 父类
     * @param className
     * @param znName
     * @param srcFolder
     */
    public  void createHtml4Parent(String className, String znName, File srcFolder) {
        createHtml4Parent("list",className, znName, srcFolder);
        createHtml4Parent("edit",className, znName, srcFolder);
    }
 
    /**
     * 创建html, 孩子类
     * @param parentClassName
     * @param parentZNName
     * @param childClassName
     * @param childZNName
     * @param srcFolder
     */
    public  void createHtml4Child(String parentClassName, String parentZNName, String childClassName, String childZNName, File srcFolder) {
        createHtml4Child("list", parentClassName, parentZNName, childClassName, childZNName, srcFolder);
        createHtml4Child("edit", parentClassName, parentZNName, childClassName, childZNName, srcFolder);
        // The parent's list page is rewritten last, replacing the child placeholders it still
        // holds with this child's names.
        updateHtml4Parent("list", parentClassName, parentZNName, childClassName, childZNName, srcFolder);
    }
 
    /**
     * 创建JAVA, 孩子类
     * @param suffix
     * @param parentClassName
     * @param childClassName
     * @param srcFolder
     */
    public  void createJava4Child(String suffix, String parentClassName, String childClassName, File srcFolder){
        String modelName = childModel + suffix + ".java";
        String fileName = StringUtils.capitalize(childClassName) + suffix + ".java";
 
        File modelFile = getByName(srcFolder, modelName);
        // The generated file is written into the template's own folder.
        File file = FileUtil.file(modelFile.getParent(), fileName);
 
        String modelConent = FileUtil.readUtf8String(modelFile);
 
        String uncapitalizePojoModelChildClassName = StringUtils.uncapitalize(childModel);
        String uncapitalizeChildClassName = StringUtils.uncapitalize(childClassName);
        String uncapitalizePojoModelParentClassName = StringUtils.uncapitalize(parentModel);
        String uncapitalizeParentClassName = StringUtils.uncapitalize(parentClassName);
 
        String content = modelConent;
        content = StrUtil.replace(content, childModel, childClassName);
        content = StrUtil.replace(content, uncapitalizePojoModelChildClassName, uncapitalizeChildClassName);
        content = StrUtil.replace(content, parentModel, parentClassName);
        content = StrUtil.replace(content, uncapitalizePojoModelParentClassName, uncapitalizeParentClassName);
        // Every "eid" in the child output becomes the first letter of the uncapitalized parent
        // followed by "id": Plan gives "pid".
        String eid = "eid";
        String parentid = uncapitalizeParentClassName.substring(0, 1)+"id";
        content = StrUtil.replace(content, eid, parentid);
        FileUtil.writeUtf8String(content, file);
 
    }
 
    /**
     * 创建JAVA, 父类
     * @param suffix
     * @param className
     * @param znName
     * @param srcFolder
     */
    public  void createJava4Parent(String suffix, String className, String znName, File srcFolder) {
    	   //DAO为例
        String modelName = parentModel + suffix + ".java";//FatherDAO.java
        String fileName = StringUtils.capitalize(className) + suffix + ".java";
 
        File modelFile = getByName(srcFolder, modelName);
        System.out.println(srcFolder);
        System.out.println(modelName);
        System.out.println(fileName);
        System.out.println(modelFile);
        // If no template with that name exists, modelFile is null and this line throws a
        // NullPointerException before anything is written.
        File file = FileUtil.file(modelFile.getParent(), fileName);
 
        String modelConent = FileUtil.readUtf8String(modelFile);
 
        String uncapitalizePojoModelClassName = StringUtils.uncapitalize(parentModel);
        String uncapitalizeClassName = StringUtils.uncapitalize(className);
 
        String content = modelConent;
        content = StrUtil.replace(content, parentModel, className);
        content = StrUtil.replace(content, uncapitalizePojoModelClassName, uncapitalizeClassName);
 
        FileUtil.writeUtf8String(content, file);
    }
 
    /**
     * 创建 HTML, 父类
     * @param pre
     * @param className
     * @param znName
     * @param srcFolder
     */
    public  void createHtml4Parent(String pre, String className, String znName, File srcFolder) {
        String modelName =  pre +  parentModel + ".html";
        String fileName =  pre +  StringUtils.capitalize(className) + ".html";
 
        File modelFile = getByName(srcFolder, modelName);
        File file = FileUtil.file(modelFile.getParent(), fileName);
 
        String modelConent = FileUtil.readUtf8String(modelFile);
 
        String uncapitalizePojoModelClassName = StringUtils.uncapitalize(parentModel);
        String uncapitalizeClassName = StringUtils.uncapitalize(className);
 
        String content = modelConent;
        content = StrUtil.replace(content, parentModel, className);
        content = StrUtil.replace(content, uncapitalizePojoModelClassName, uncapitalizeClassName);
        // The parent display placeholder in the template is replaced with znName.
        content = StrUtil.replace(content, parentZNName, znName);
 
        FileUtil.writeUtf8String(content, file);
 
    }
 
    /**
     * 更新Html, 父类html的list, 添加孩子列
     * @param pre
     * @param parentClassName
     * @param parentZNName
     * @param childClassName
     * @param childZNName
     * @param srcFolder
     */
    public  void updateHtml4Parent(String pre, String parentClassName, String parentZNName,String childClassName,  String childZNName, File srcFolder) {
        // The parent list page is edited in place. Once a child has replaced its placeholders they
        // are gone, so a later call for another child leaves the page unchanged.
        String parentFileName =  pre +  StringUtils.capitalize(parentClassName) +".html";
 
        File parentFile = getByName(srcFolder, parentFileName);
        String parentConent = FileUtil.readUtf8String(parentFile);
 
        String uncapitalizePojoModelChildClassName = StringUtils.uncapitalize(childModel);
        String uncapitalizeChildClassName = StringUtils.uncapitalize(childClassName);
 
        String content = parentConent;
        // The class prefix is needed because the parameter childZNName hides the static field of
        // the same name.
        content = StrUtil.replace(content, TemplateService.childZNName, childZNName);
        content = StrUtil.replace(content, uncapitalizePojoModelChildClassName, uncapitalizeChildClassName);
        FileUtil.writeUtf8String(content, parentFile);
    }
 
    /**
     * 创建 HTML 孩子类
     * @param pre
     * @param parentClassName
     * @param parentZNName
     * @param childClassName
     * @param childZNName
     * @param srcFolder
     */
    public  void createHtml4Child(String pre, String parentClassName, String parentZNName,String childClassName,  String childZNName, File srcFolder) {
    	// The child template is chosen by prefix: "list" or "edit" followed by the child
    	// placeholder name.
    	String modelName =  pre +  childModel + ".html"; //listChild.html
        String fileName =  pre +  StringUtils.capitalize(childClassName) + ".html";
 
        File modelFile = getByName(srcFolder, modelName);
        File file = FileUtil.file(modelFile.getParent(), fileName);
  
        String modelConent = FileUtil.readUtf8String(modelFile);
 
        String uncapitalizePojoModelChildClassName = StringUtils.uncapitalize(childModel);
        String uncapitalizeChildClassName = StringUtils.uncapitalize(childClassName);
        String uncapitalizePojoModelParentClassName = StringUtils.uncapitalize(parentModel);
        String uncapitalizeParentClassName = StringUtils.uncapitalize(parentClassName);
 
        String content = modelConent;
        content = StrUtil.replace(content, childModel, childClassName);
        content = StrUtil.replace(content, parentModel, parentClassName);
        content = StrUtil.replace(content, uncapitalizePojoModelChildClassName, uncapitalizeChildClassName);
        content = StrUtil.replace(content, uncapitalizePojoModelParentClassName, uncapitalizeParentClassName);
        content = StrUtil.replace(content, TemplateService.childZNName, childZNName);
        content = StrUtil.replace(content, TemplateService.parentZNName, parentZNName);
 
        FileUtil.writeUtf8String(content, file);
 
    }
 
    // 判断所有文件中是否存在 modelName, 返回该文件
    private  File getByName(File folder, String modelName){
        // Walks the whole tree below folder and returns the first file whose name matches exactly;
        // the order follows the file system listing, and null means no match.
        List<File> files = FileUtil.loopFiles(folder);
        for (File file : files) {
            if(modelName.equals(file.getName()))
                return file;
        }
        return null;
    }
 
}
