/*
 * Turns a mode name into a ModuleViewType and a ModuleViewType into a new ModuleView instance, in
 * two separate steps. Every call to creatModuleView returns a fresh object, so the caller owns it
 * and must initialise it. Several enum values have no case in the switch and fall through to
 * NormalPhotoModuleView: BLINK, INTERVAL, SMARTSELECT, LOWLIGHT and all the SCENE_ types. For
 * example, the name "interval" becomes MODULE_VIEW_INTERVAL_PHOTO and then a
 * NormalPhotoModuleView.
 */
package com.talletia.camera.moduleview;

/**
 * Module View对象创建工厂，根据模式类型创建对应的ModuleView。
 */
public class ModuleViewFactory
{
	
    
    /**
     * 创建ModuleView，未匹配的类型默认创建NormalPhotoModuleView。
     */
    public ModuleView creatModuleView(ModuleViewType moduleViewType)
    {
        ModuleView moduleView = null;
        // Switching on a null enum throws NullPointerException, so callers must pass a value.
        // getModuleViewType never returns null.
        switch (moduleViewType)
        {
            case MODULE_VIEW_NORMAIL_PHOTO:
                moduleView = new NormalPhotoModuleView();
                break;
            case MODULE_VIEW_VIDEO:
                moduleView = new VideoModuleView();
                break;
            case MODULE_VIEW_ATTACH_VIDEO:
                moduleView = new AttachVideoModuleView();
                break;
            case MODULE_VIEW_ATTACH_PHOTO:
                moduleView = new AttachPhotoModuleView();
                break;
            case MODULE_VIEW_SMILE_PHOTO:
                moduleView = new SmileModuleView();
                break;
            case MODULE_VIEW_HDR_PHOTO:
                moduleView = new HDRPhotoModuleView();
                break;
            case MODULE_VIEW_BEAUTIFY_PHOTO:
                moduleView = new BeautifyModuleView();
                break;
            case MODULE_VIEW_DOC_PANORAMA_PHOTO:
                moduleView = new DocPanoramaModuleView();
                break;
            // The PHOTO_SCOUTER type is what getModuleViewType returns for the name "auto".
            case MODULE_VIEW_PHOTO_SCOUTER:
                moduleView = new PhotoScouterModuleView();
                break;
            case MODULE_VIEW_PHOTOCLEAR_PHOTO:
                moduleView = new PhotoClearModuleView();
                break;
            case MODULE_VIEW_REPROJECTION_PHOTO:
                moduleView = new ReprojectionModuleView();
                break;
            case MODULE_VIEW_GROUP_PHOTO:
                moduleView = new GroupShotModuleView();
                break;
            // This also covers every enum value listed without a case here. New enum values
            // therefore silently get normal photo behaviour until a case is added.
            default:
                moduleView = new NormalPhotoModuleView();
                break;
        }
        
        return moduleView;
    } 
    
    /**
     * The values that have a case in creatModuleView get their own class. The rest are recognised
     * by name only and are built as the normal photo view.
     */
    public enum ModuleViewType
    {
        MODULE_VIEW_NORMAIL_PHOTO,
        MODULE_VIEW_VIDEO,
        MODULE_VIEW_ATTACH_PHOTO,
        MODULE_VIEW_ATTACH_VIDEO,
        MODULE_VIEW_BLINK_PHOTO,
        MODULE_VIEW_SMILE_PHOTO,
        MODULE_VIEW_HDR_PHOTO,
        MODULE_VIEW_DOC_PANORAMA_PHOTO,
        MODULE_VIEW_BEAUTIFY_PHOTO,
        MODULE_VIEW_GROUP_PHOTO,
        MODULE_VIEW_REPROJECTION_PHOTO,
        MODULE_VIEW_INTERVAL_PHOTO,
        MODULE_VIEW_SMARTSELECT_PHOTO,
        MODULE_VIEW_LOWLIGHT_PHOTO,
        MODULE_VIEW_PHOTOCLEAR_PHOTO,
        MODULE_VIEW_PHOTO_SCOUTER,
        MODULE_VIEW_SCENE_MACRO,
        MODULE_VIEW_SCENE_PORTRAIT_PHOTO,
        MODULE_VIEW_SCENE_NIGHT_PORTRAIT_PHOTO,
        MODULE_VIEW_SCENE_SPORTS_PHOTO,
        MODULE_VIEW_SCENE_SUNSET_PHOTO,
        MODULE_VIEW_SCENE_LANDSCAPE_PHOTO;
    }
    
	/**
	 * Matching is exact and case-sensitive through equals. "HDR" or " hdr" is not recognised and
	 * yields MODULE_VIEW_NORMAIL_PHOTO, the same result as an unknown name.
	 */
	public ModuleViewType getModuleViewType(String name)
    {
        ModuleViewType moduleViewType = ModuleViewType.MODULE_VIEW_NORMAIL_PHOTO;
        // A null or empty name returns the default before any comparison.
        if (name == null || "".equals(name)) {
            return moduleViewType;
        }
        if ("hdr".equals(name))
        {
            moduleViewType = ModuleViewType.MODULE_VIEW_HDR_PHOTO;
        }
        else if ("docpanorama".equals(name))
        {
            moduleViewType = ModuleViewType.MODULE_VIEW_DOC_PANORAMA_PHOTO;
        }
        else if ("beautify".equals(name))
        {
            moduleViewType = ModuleViewType.MODULE_VIEW_BEAUTIFY_PHOTO;
        }
        else if ("smile".equals(name))
        {
            moduleViewType = ModuleViewType.MODULE_VIEW_SMILE_PHOTO;
        }
        else if ("group".equals(name))
        {
            moduleViewType = ModuleViewType.MODULE_VIEW_GROUP_PHOTO;
        }
        else if ("reprojection".equals(name))
        {
            moduleViewType = ModuleViewType.MODULE_VIEW_REPROJECTION_PHOTO;
        }
        else if ("interval".equals(name))
        {
            moduleViewType = ModuleViewType.MODULE_VIEW_INTERVAL_PHOTO;
        }
        else if ("smartselect".equals(name))
        {
            moduleViewType = ModuleViewType.MODULE_VIEW_SMARTSELECT_PHOTO;
        }
		else if ("antishake".equals(name))
        {
            moduleViewType = ModuleViewType.MODULE_VIEW_LOWLIGHT_PHOTO;
        }
		else if ("photoclear".equals(name))
        {
            moduleViewType = ModuleViewType.MODULE_VIEW_PHOTOCLEAR_PHOTO;
        }
		else if ("blink".equals(name))
        {
            moduleViewType = ModuleViewType.MODULE_VIEW_BLINK_PHOTO;
        }
        else if ("auto".equals(name))
        {
            moduleViewType = ModuleViewType.MODULE_VIEW_PHOTO_SCOUTER;
        }
        else if ("macro".equals(name)){
            moduleViewType = ModuleViewType.MODULE_VIEW_SCENE_MACRO;
        }
        else if ("portrait".equals(name)){
            moduleViewType = ModuleViewType.MODULE_VIEW_SCENE_PORTRAIT_PHOTO;
        }
        else if ("night-portrait".equals(name)){
            moduleViewType = ModuleViewType.MODULE_VIEW_SCENE_NIGHT_PORTRAIT_PHOTO;
        }
        else if ("sports".equals(name)){
            moduleViewType = ModuleViewType.MODULE_VIEW_SCENE_SPORTS_PHOTO;
        }
        else if ("sunset".equals(name)){
            moduleViewType = ModuleViewType.MODULE_VIEW_SCENE_SUNSET_PHOTO;
        }
        else if ("landscape".equals(name)){
            moduleViewType = ModuleViewType.MODULE_VIEW_SCENE_LANDSCAPE_PHOTO;
        }
        // Any name not matched above keeps the initial MODULE_VIEW_NORMAIL_PHOTO.
        return moduleViewType;
    }

}
