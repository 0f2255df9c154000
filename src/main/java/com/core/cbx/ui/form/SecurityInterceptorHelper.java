/*
 * Applies the access rules of the current user to a form definition for one document, changing the
 * form tree in place. The constructor collects the resource id of every toolbar button, then loads
 * a UI rule set for the form's module and an action rule set for those button ids. checkAcl makes
 * two recursive passes over the tree. The read-only pass sets read-only or non-editable flags from
 * label-key rules. The hidden pass then rebuilds child lists with only the visible nodes: toolbar
 * buttons are judged by action rules, and everything else by UI rules. A node whose ancestor is
 * hidden or read-only inherits that state without a lookup, and a missing rule means editable or
 * allowed.
 */
package com.core.cbx.ui.form;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.IsDocFollowedBy;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.security.acl.AccessRight;
import com.core.cbx.security.acl.ActionAclObject;
import com.core.cbx.security.acl.AuthorizationUtil;
import com.core.cbx.security.acl.UiAclObject;
import com.core.cbx.security.exception.AuthorizationException;
import com.core.cbx.ui.schema.ButtonbarDef;
import com.core.cbx.ui.schema.ColumnDef;
import com.core.cbx.ui.schema.ComponentDef;
import com.core.cbx.ui.schema.CompositColumnDef;
import com.core.cbx.ui.schema.CompositFieldDef;
import com.core.cbx.ui.schema.CustGroupDef;
import com.core.cbx.ui.schema.EmptyGroupDef;
import com.core.cbx.ui.schema.FieldDef;
import com.core.cbx.ui.schema.FormDef;
import com.core.cbx.ui.schema.GenericDef;
import com.core.cbx.ui.schema.GridDef;
import com.core.cbx.ui.schema.GroupDef;
import com.core.cbx.ui.schema.HlayoutDef;
import com.core.cbx.ui.schema.LinkDef;
import com.core.cbx.ui.schema.LinkbarDef;
import com.core.cbx.ui.schema.MenuDef;
import com.core.cbx.ui.schema.MenuGroupDef;
import com.core.cbx.ui.schema.MenuItemDef;
import com.core.cbx.ui.schema.MenubarDef;
import com.core.cbx.ui.schema.SectionDef;
import com.core.cbx.ui.schema.SysCustGroupDef;
import com.core.cbx.ui.schema.TabDef;
import com.core.cbx.ui.schema.TabGroupDef;
import com.core.cbx.ui.schema.ToolbarDef;
import com.core.cbx.ui.schema.ViewGridDef;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Holds one form definition and one document; checkAcl rewrites the FormDef that was passed in, so
 * the caller sees the result in that same object.
 */
public class SecurityInterceptorHelper {

      /**
       * UI levels, compared with AccessRight.getLevel(); editable is also what getAccessRightType
       * returns when no rule exists.
       */
      public static final int ACCESSS_TYPE_EDITABLE = 1;
      public static final int ACCESSS_TYPE_READONLY = 2;
      public static final int ACCESSS_TYPE_HIDDEN = 3;
      
      /**
       * Action levels; allow is also what getActionAccessRightType returns when no rule exists.
       */
      public static final int ACTION_ACCESS_ALLOW = 1;
      public static final int ACTION_ACCESS_DENY = 2;
 
	/**
	 * Read by getAccessRightType for every label-key lookup.
	 */
	private final UiAclObject uiAclObj;
	/**
	 * Read by getActionAccessRightType for toolbar button lookups.
	 */
	private final ActionAclObject acAclObj;
	private final FormDef fc;
	private final DynamicEntity doc;
	private static final CNTLogger LOGGER = LogFactory.getLogger(SecurityInterceptorHelper.class);

	/**
	 * The button ids are gathered before the action rules are requested, so that the action rule
	 * set is built for exactly those ids. Both lookups are scoped to "form" and the form's module,
	 * and an AuthorizationException from either one reaches the caller.
	 */
	public SecurityInterceptorHelper(FormDef fc, DynamicEntity doc) throws AuthorizationException {
		this.fc = fc;
		this.doc = doc;
		UiAclObject uiAclObj = null;
		ActionAclObject acAclObj = null;
		List<String> buttonIds = new ArrayList<>();
		if (fc.getToolbar() != null) {
			getToolbarButtonIds(fc.getToolbar(), buttonIds);
		}
		uiAclObj = (UiAclObject) AuthorizationUtil.getUiAcl(this.doc, fc.getModule(), "form");
		acAclObj = (ActionAclObject) AuthorizationUtil.getActionsAcl(this.doc, "form", fc.getModule(), buttonIds);
			this.acAclObj = acAclObj;
			this.uiAclObj = uiAclObj;
	}

	/**
	 * Read-only flags are set on the full tree first, before the hidden pass removes or blanks any
	 * nodes.
	 */
	public void checkAcl() {
		handleFormReadonly();
		handleFormHidden();
	}

	/**
	 * Item types other than menubar, linkbar and buttonbar add nothing, and duplicate ids are
	 * kept. A blank action gives an empty id.
	 */
	private void getToolbarButtonIds(ToolbarDef tbc, List<String> buttonIds) {
		if (tbc.getItems() != null) {
			for (GenericDef gd : tbc.getItems()) {
				if (gd instanceof MenubarDef) {
					if (((MenubarDef) gd).getMenus() != null) {
						getMenuBarItemIds(((MenubarDef) gd).getMenus(), buttonIds);
					}
				} else if (gd instanceof LinkbarDef) {
					if (((LinkbarDef) gd).getItems() != null) {
						getLinkbarItemIds(((LinkbarDef) gd).getItems(), buttonIds);
					}
				} else if (gd instanceof ButtonbarDef) {
					if (((ButtonbarDef) gd).getFields() != null) {
						getButtonBarItemIds(((ButtonbarDef) gd).getFields(), buttonIds);
					}
				}
			}
		}
	}

	/**
	 * Only one level of nesting is read: inside a group, separators and nested groups are skipped.
	 * The casts depend on the type string matching the class.
	 */
	private void getMenuBarItemIds(List<MenuDef> menuDefs, List<String> buttonIds) {
		for (MenuDef md : menuDefs) {
			if ("MenuItem".equalsIgnoreCase(md.getType())) {
				MenuItemDef menuItem = (MenuItemDef) md;
				buttonIds.add(getButtonResourceId(menuItem.getAction()));
			} else if ("MenuGroup".equalsIgnoreCase(md.getType())) {
				MenuGroupDef mgd = (MenuGroupDef) md;
				if (mgd.getItems() != null) {
					for (MenuDef mid : mgd.getItems()) {
						if ("MenuItem".equalsIgnoreCase(mid.getType())) {
							buttonIds.add(getButtonResourceId(((MenuItemDef) mid).getAction()));
						}
					}
				}
			}
		}
	}

	private void getLinkbarItemIds(List<LinkDef> linkDefs, List<String> buttonIds) {
		for (LinkDef linkDef : linkDefs) {
			buttonIds.add(getButtonResourceId(linkDef.getAction()));
		}
	}

	private void getButtonBarItemIds(List<FieldDef> fields, List<String> buttonIds) {
		for (FieldDef field : fields) {
			buttonIds.add(getButtonResourceId(field.getAction()));
		}
	}
	
	/**
	 * When the form's own rule is hidden, allHidden is true and every toolbar button, tab,
	 * tab-group link and header field is removed without further lookups.
	 */
	private void handleFormHidden() {
		boolean allHidden = SecurityInterceptorHelper.ACCESSS_TYPE_HIDDEN == getAccessRightType(fc.getLabelKey());
		if (fc.getToolbar() != null) {
			handleFormToolbarHidden(fc.getToolbar(), allHidden);
		}
		if (fc.getTabGroup() != null) {
			if (fc.getTabGroup().getTabs() != null) {
				List<TabDef> tabU = new ArrayList<>();
				handleTabsHidden(fc.getTabGroup().getTabs(), allHidden, tabU);
				// The tab list is replaced by the tabs that survived; a hidden tab disappears
				// along with all of its groups.
				fc.getTabGroup().setTabs(tabU);
			}
			if(fc.getTabGroup().getLinkbar()!=null){
				List<GenericDef> items=new ArrayList<>();
				handleLinkbarHidden(fc.getTabGroup().getLinkbar(), allHidden, items);
				// The linkbar is added to items only when its item list is non-null. In that case
				// the entry is the same LinkbarDef with its links filtered, so setting it back
				// keeps the object and applies the filtering.
				if(items.size()>0){
					fc.getTabGroup().setLinkbar((LinkbarDef) items.get(0));
				}
			}
		}
		if(fc.getHeader()!=null && fc.getHeader().getItems()!=null){
			List<FieldDef> fields=new ArrayList<>();
			handleFieldsHidden(fc.getHeader().getItems(), allHidden,fields);
			fc.getHeader().setItems(fields);
		}
	}

	/**
	 * The item list is rebuilt, so a bar of any other type, or a bar whose child list is null, is
	 * dropped from the toolbar.
	 */
	private void handleFormToolbarHidden(ToolbarDef tbd, boolean allHidden) {
		if (tbd.getItems() != null) {
			List<GenericDef> items = new ArrayList<>();
			for (GenericDef item : tbd.getItems()) {
				if (item instanceof MenubarDef) {
					handleFormMenubarHidden((MenubarDef) item, allHidden, items);
				} else if (item instanceof LinkbarDef) {
					handleLinkbarHidden((LinkbarDef) item,allHidden,items);
				} else if (item instanceof ButtonbarDef) {
					handleFormButtonbrHidden((ButtonbarDef)item,allHidden,items);
				}
			}
			tbd.setItems(items);	
		}
	}

	/**
	 * The bar itself stays even when every one of its buttons is filtered out, leaving it with an
	 * empty field list.
	 */
	private void handleFormButtonbrHidden(ButtonbarDef bbd,boolean allHidden,List<GenericDef> items){
		if(bbd.getFields()!=null){
			List<FieldDef> fields=new ArrayList<>();
			for(FieldDef field:bbd.getFields()){
				handleFormFieldHidden(field, allHidden,fields);
			}
			bbd.setFields(fields);
			items.add(bbd);
		}
	}
	
	/**
	 * Toolbar buttons are judged by the action rule for their action name, not by their label key.
	 */
	private void handleFormFieldHidden(FieldDef fd,boolean allHidden,List<FieldDef> fields) {
		boolean hiddenFd = getToolbarButtonHidden(fd.getAction(),allHidden);
		if (!hiddenFd) {
			fields.add(fd);
		}
	}
	
	@SuppressWarnings("unused")
	private void handleFormLinkbarHidden(LinkbarDef lbd,boolean allHidden,List<GenericDef> items){
		if(lbd.getItems()!=null){
			List<LinkDef> links=new ArrayList<>();
			for(LinkDef item:lbd.getItems()){
				handleFormLinkHidden(item, allHidden,links);
			}
			lbd.setItems(links);
			items.add(lbd);
		}
	}

	private void handleFormLinkHidden(LinkDef ld, boolean allHidden, List<LinkDef> links) {
		boolean hiddenLd = getToolbarButtonHidden(ld.getAction(),allHidden);
		if (!hiddenLd) {
			links.add(ld);
		}
		
	}

	/**
	 * Top-level entries that are neither MenuItem nor MenuGroup, for example separators, are not
	 * copied into the rebuilt list.
	 */
	private void handleFormMenubarHidden(MenubarDef mbd, boolean allHidden, List<GenericDef> items) {
		if (mbd.getMenus() != null) {
			List<MenuDef> menus = new ArrayList<>();
			for (MenuDef menu : mbd.getMenus()) {
				if ("MenuItem".equalsIgnoreCase(menu.getType())) {
					handlFormMenuItemHidden((MenuItemDef) menu, allHidden, menus);
				} else if ("MenuGroup".equalsIgnoreCase(menu.getType())) {
					handleFormMenuGroupHidden((MenuGroupDef) menu, allHidden, menus);
				}

			}
			mbd.setMenus(menus);
			items.add(mbd);
		}

	}

	private void handlFormMenuItemHidden(MenuItemDef mid, boolean allHidden, List<MenuDef> menus) {
		boolean hiddenMid = getToolbarButtonHidden(mid.getAction(),allHidden);
		if (!hiddenMid) {
			menus.add(mid);
		}
	}

  
	private void handleTabsHidden(List<TabDef> tabs, boolean allHidden,List<TabDef> tabsU) {
		for (TabDef tab : tabs) {
			handleTabHidden(tab, allHidden,tabsU);
		}

	}

	/**
	 * Groups are only visited when the tab is visible, so hiddenTab is false here and each group
	 * is looked up on its own key.
	 */
	private void handleTabHidden(TabDef tab, boolean allHidden,List<TabDef> tabU) {
		boolean hiddenTab = getHidden(tab.getLabelKey(),allHidden);
		if (!hiddenTab) {
			tabU.add(tab);
			if (tab.getItems() != null) {
				List<GroupDef> groupU=new ArrayList<>();
				handleGroupsHidden(tab.getItems(),hiddenTab,groupU);
				tab.setItems(groupU);
			}
		}
	}

	/**
	 * Types are matched exactly, except EmptyGroup, which is matched ignoring case and kept
	 * without any check. Groups of any unlisted type are dropped.
	 */
	private void handleGroupsHidden(List<GroupDef> gds, boolean allHidden, List<GroupDef> groupU) {
		for (GroupDef gd : gds) {
			if ("CustGroup".equals(gd.getType())) {
				handleCustGroupHidden((CustGroupDef) gd, allHidden,groupU);
			} else if ("Grid".equals(gd.getType())) {
				handleGridHidden((GridDef) gd, allHidden,groupU);
			}else if ("SysCustGroup".equals(gd.getType())) {
				handleSysCustGroupHidden((SysCustGroupDef) gd,allHidden,groupU);
			}else if("Section".equals(gd.getType())){
				handleSectionHidden((SectionDef) gd,allHidden,groupU);
			}
			else if("ViewGrid".equals(gd.getType())){
				handleViewGridHidden((ViewGridDef) gd,allHidden,groupU);
			}else if("Hlayout".equals(gd.getType())){
				handleHlayoutHidden((HlayoutDef) gd,allHidden,groupU);
			}else if("EmptyGroup".equalsIgnoreCase(gd.getType())){
				groupU.add(gd);
			}
		}
	}

	/**
	 * An Hlayout has no rule of its own. It is kept whenever its item list is non-null, even if
	 * all of its children are removed, and dropped when that list is null.
	 */
	private void handleHlayoutHidden(HlayoutDef hd, boolean allHidden,List<GroupDef> groupU) {
		if(hd.getItems()!=null){
			List<GroupDef> gds=new ArrayList<>();
			handleGroupsHidden(hd.getItems(), allHidden, gds);
			hd.setItems(gds);
			groupU.add(hd);
		}
	}

	private void handleViewGridHidden(ViewGridDef vgd, boolean allHidden,List<GroupDef> groupU) {
		hiddenComponent(vgd,allHidden,groupU);
	}

	/**
	 * A hidden section is removed outright. For a visible one, both allHidden and hiddenSD are
	 * false, so the buttonbar and the fields each use their own rules.
	 */
	private void handleSectionHidden(SectionDef sd, boolean allHidden,List<GroupDef> groupU) {
		boolean hiddenSD=hiddenComponent(sd,allHidden,groupU);
		if(!hiddenSD){
			if(sd.getButtonbar()!=null){
				handleButtonbarHidden(sd.getButtonbar(),allHidden);
			}
			if(sd.getFields()!=null){
				handleSectionFieldsHidden(sd.getFields(),hiddenSD,sd.getRatio());
			}
		}
	}
	
	/**
	 * Fields flow into rows of ratios.length columns. A hidden field becomes "Blank" instead of
	 * being removed, which keeps the other cells in place. A full row whose every cell is Blank is
	 * then removed. Example: ratio "50%,50%" with A, B(hidden), C(hidden), D(hidden) gives rows
	 * {1} and {2,3}. Row two is all Blank and is removed, leaving A and a blank B. A trailing
	 * partial row is never recorded, so it is never removed.
	 */
	private void handleSectionFieldsHidden(List<FieldDef> fcs, boolean allHidden,String ratio) {
		// With no ratio there is a single column, so each Blank field is a full row by itself and
		// is removed.
		String [] ratios = {"100%"};
		if(StringUtils.isNotBlank(ratio)){
			ratios = StringUtils.split(ratio,",");
		}
		List<Object>  removeIndexs = new ArrayList<>();
		List<Integer> rowHiddenIdxs = new ArrayList<>();
		int colIdx = 0;
		List<Integer> compositeBlankIdxs = new ArrayList<>();
		for(int fIdx = 0 ;fIdx<fcs.size();fIdx++){
			handleSectionFieldHidden(fcs.get(fIdx),allHidden);
			if("Blank".equals(fcs.get(fIdx).getType()) && fcs.get(fIdx) instanceof CompositFieldDef ){
				compositeBlankIdxs.add(fIdx);
			}
			if((colIdx < ratios.length && "Blank".equals(fcs.get(fIdx).getType()))){
				rowHiddenIdxs.add(fIdx);
			}
			colIdx ++;
			if(colIdx >=  ratios.length){
				colIdx = 0 ;
				removeIndexs.add(rowHiddenIdxs);
				rowHiddenIdxs = new ArrayList<>(); 
			}
		}
		
		// Each blanked composite is swapped for a plain Blank FieldDef at the same index, which
		// keeps its slot and drops its sub-fields. This is done before rows are removed, while the
		// recorded indexes still point at the composites.
		for(int idx : compositeBlankIdxs){
			fcs.remove(idx);
			FieldDef fd = new FieldDef();
			fd.setType("Blank");
			fcs.add(idx, fd);
		}
		
		if(removeIndexs.size()>0){
			// Rows are removed from the last to the first, and each row from its highest index, so
			// the indexes still to be removed stay valid.
			for( int i = removeIndexs.size()-1; i >= 0;i-- ){
				@SuppressWarnings("unchecked")
				List<Integer> rowHiddenIdx = (List<Integer>) removeIndexs.get(i);
				if(rowHiddenIdx.size() == ratios.length){
					for(int k = rowHiddenIdx.size() - 1; k >= 0; k--){
						// intValue() selects List.remove(int), so the call removes by position and
						// does not look for an equal Integer object.
						fcs.remove(rowHiddenIdx.get(k).intValue());
					}
				}
			}
		}
		
		// Composites that survive have their sub-fields filtered by each sub-field's own key,
		// starting from a not-hidden parent.
		for(FieldDef fd : fcs){
			if( fd instanceof CompositFieldDef && 
					((CompositFieldDef)fd).getFields() != null &&
					!"Blank".equals(fd.getType())){
				List<FieldDef> cfds = new ArrayList<>();
				for(FieldDef cfd :((CompositFieldDef)fd).getFields() ){
					hiddenComponent(cfd, false, cfds);
				}
				((CompositFieldDef)fd).setFields(cfds);
			}
		}
	}
	
	/**
	 * A hidden field stays in the list and is only retyped "Blank", which is what the row logic
	 * above counts.
	 */
	private void handleSectionFieldHidden(FieldDef fc,boolean hidden){
		boolean hiddenFC = getHidden(fc.getLabelKey(),hidden);
		if(hiddenFC){
			fc.setType("Blank");
		}
	}
	
	/**
	 * Unlike the other groups, a hidden SysCustGroup leaves an EmptyGroupDef placeholder in its
	 * slot.
	 */
	private void handleSysCustGroupHidden(SysCustGroupDef scgd, boolean allHidden,List<GroupDef> groupU) {
		boolean hiddenMc=hiddenComponent(scgd,allHidden,groupU);
		if(!hiddenMc){
			if(scgd.getFields()!=null){
				List<FieldDef> fieldU=new ArrayList<>();
				handleFieldsHidden(scgd.getFields(),hiddenMc,fieldU);
				scgd.setFields(fieldU);
			}
		}
		else{
			groupU.add(new EmptyGroupDef());
		}
	}

	/**
	 * A visible grid keeps its place even if all of its columns and buttons are filtered out.
	 * hiddenGC is false on this path, so the children are looked up on their own keys.
	 */
	private void handleGridHidden(GridDef gc, boolean allHidden,List<GroupDef> groupU) {
		boolean hiddenGC=hiddenComponent(gc,allHidden,groupU);
		if(!hiddenGC){
			if(gc.getButtonbar()!=null ){
				handleButtonbarHidden(gc.getButtonbar(),hiddenGC);
			}
			if(gc.getColumns()!=null){
				List<ColumnDef> columnU=new ArrayList<>();
				handleColumnsHidden(gc.getColumns(),hiddenGC,columnU);
				gc.setColumns(columnU);
			}
		}
	}

	@SuppressWarnings("unused")
	private void handleToolbarHidden(ToolbarDef tbd, boolean allHidden) {
		if (tbd.getItems() != null) {
			List<GenericDef> items = new ArrayList<>();
			for (GenericDef item : tbd.getItems()) {
				if (item instanceof MenubarDef) {
					handleMenubarHidden((MenubarDef) item, allHidden, items);
				} else if (item instanceof LinkbarDef) {
					handleLinkbarHidden((LinkbarDef) item,allHidden,items);
				} 
			}
			tbd.setItems(items);
		}
	}

	/**
	 * The bar object is kept, and only its field list is replaced with the visible fields.
	 */
	private void handleButtonbarHidden(ButtonbarDef bbd, boolean allHidden) {
		if(bbd.getFields()!=null){
			List<FieldDef> fields=new ArrayList<>();
			handleFieldsHidden(bbd.getFields(), allHidden, fields);
			bbd.setFields(fields);
		}
	}

	private void handleFieldsHidden(List<FieldDef> fields, boolean allHidden,List<FieldDef> fieldU) {
		for (FieldDef field : fields) {
			handleFieldHidden(field, allHidden,fieldU);
		}
	}

	/**
	 * A visible composite field has its sub-fields checked one by one; a hidden composite is
	 * dropped along with them.
	 */
	private void handleFieldHidden(FieldDef fd, boolean allHidden,List<FieldDef> fields) {
		boolean hiddenFd=hiddenComponent(fd,allHidden,fields);
		if(!hiddenFd){
			if(fd instanceof CompositFieldDef){
				if(((CompositFieldDef)fd).getFields()!=null){
					CompositFieldDef cfd=(CompositFieldDef) fd;
					List<FieldDef> cFields=new ArrayList<>();
					handleFieldsHidden(cfd.getFields(), hiddenFd,cFields);
					cfd.setFields(cFields);
				}
			}
		}
	}

	/**
	 * Links with the ids followDoc and unfollowDoc are shown according to the document's follow
	 * state; the others use their label key only. The linkbar is added to items even when every
	 * link is removed.
	 */
	private void handleLinkbarHidden(LinkbarDef lbd, boolean allHidden,List<GenericDef> items) {
		if(lbd.getItems()!=null){
			List<LinkDef> links=new ArrayList<>();
			for(LinkDef item:lbd.getItems()){
				String id=item.getId();
				if(StringUtils.equals("followDoc",id)){
					handleForFollowLink(item, links, true,allHidden);
					continue;
				}else if(StringUtils.equals("unfollowDoc",id)){
					handleForFollowLink(item, links, false,allHidden);
					continue;
				}
				hiddenComponent(item,allHidden,links);
			}
			lbd.setItems(links);
			items.add(lbd);
		}
		
	}

	/**
	 * Each call runs the IsDocFollowedBy action for the current document. The follow link is kept
	 * only when the document is not followed, and the unfollow link only when it is followed, and
	 * in both cases the link's own label key must also not be hidden. If the action throws an
	 * ActionException, the error is logged and the link is left out.
	 */
	private void handleForFollowLink(LinkDef item, List<LinkDef> links,boolean follow,boolean allHidden) {
		try {
			IsDocFollowedBy actionContext=new IsDocFollowedBy(doc.getId());
			ActionDispatcher.execute(actionContext);
			Boolean result=(Boolean) actionContext.getResultValue("result");
			boolean hidden=getHidden(item.getLabelKey(), allHidden);
			if(follow){
				if(!result && !hidden){
					links.add(item);
				}
			}
			else{
				if(result && !hidden){
					links.add(item);
				}
			}
			
		} catch (ActionException e) {
			LOGGER.error(e.getId(), e.getMessage(), e);
		}
		
	}

	private void handleMenubarHidden(MenubarDef mbd, boolean allHidden, List<GenericDef> items) {
		if (mbd.getMenus() != null) {
			List<MenuDef> menus = new ArrayList<>();
			for (MenuDef menu : mbd.getMenus()) {
				if ("MenuItem".equalsIgnoreCase(menu.getType())) {
					hiddenComponent((MenuItemDef) menu, allHidden, menus);
				} else if ("MenuGroup".equalsIgnoreCase(menu.getType())) {
					handleMenuGroupHidden((MenuGroupDef) menu, allHidden, menus);
				}
			}
			mbd.setMenus(menus);
			items.add(mbd);
		}

	}

	private void handleMenuGroupHidden(MenuGroupDef bgc, boolean allHidden, List<MenuDef> menus) {
		if (bgc.getItems() != null) {
			List<MenuDef> menuItems=handleMenuGroupHidden(bgc.getItems());
			bgc.setItems(menuItems);
			if (menuItems.size() > 0) {
				menus.add(bgc);
			}
		}
	}

	private List<MenuDef> handleMenuGroupHidden(List<MenuDef> menus){
		List<MenuDef> itemsAfterAcl = new ArrayList<>();
		for (MenuDef md : menus) {
			if ("MenuItem".equalsIgnoreCase(md.getType())) {
				boolean hiddenMi=getHidden(((MenuItemDef) md).getLabelKey(), false);
				if(!hiddenMi){
					itemsAfterAcl.add(md);
				}
			} else if ("MenuSeparator".equalsIgnoreCase(md.getType())) {
				itemsAfterAcl.add(md);
			}

		}
		return itemsAfterAcl; 
	}
	
	private void handleColumnsHidden(List<ColumnDef> ccs, boolean allHidden,List<ColumnDef> columnU) {
		for (ColumnDef cc : ccs) {
			handleColumnHidden(cc, allHidden,columnU);
		}
	}

	/**
	 * A visible composite column has its sub-fields filtered; hiddenCd is false here, so each one
	 * is looked up on its own key.
	 */
	private void handleColumnHidden(ColumnDef cd, boolean hidden,List<ColumnDef> columnU) {
		boolean hiddenCd=hiddenComponent(cd,hidden,columnU);
		if(!hiddenCd){
			if(cd instanceof CompositColumnDef){
				if(((CompositColumnDef)cd).getFields()!=null){
					CompositColumnDef ccd=(CompositColumnDef) cd;
					List<FieldDef> cFieldU=new ArrayList<>();
					handleFieldsHidden(ccd.getFields(), hiddenCd,cFieldU);
					ccd.setFields(cFieldU);
				}
			}
		}
	}

	/**
	 * Only the group's own key is checked; its contents are not visited.
	 */
	private void handleCustGroupHidden(CustGroupDef cgc, boolean allHidden,List<GroupDef> groupU) {
		boolean hiddenCGC=getHidden(cgc.getLabelKey(), allHidden);
		if(!hiddenCGC){
			groupU.add(cgc);
		}
	}

	/**
	 * A group is kept only if at least one MenuItem survives, so a group left with nothing but
	 * separators is dropped. If nothing survives at all, its items are not replaced, but the group
	 * is not added either.
	 */
	private void handleFormMenuGroupHidden(MenuGroupDef bgc, boolean allHidden, List<MenuDef> menus) {
		if (bgc.getItems() != null) {
			boolean hasRealInnerItem=false;
			List<MenuDef> menuItems=handleMenuGroupHiddenByAction(bgc.getItems());
			if (menuItems.size() > 0) {
				bgc.setItems(menuItems);
				for(MenuDef menuItem:menuItems){
					if ("MenuItem".equalsIgnoreCase(menuItem.getType())) {
						hasRealInnerItem=true;
						break;
					}
				}
			}
			if(hasRealInnerItem){
				menus.add(bgc);
			}
		}
	}

	/**
	 * This is the shared step of the hidden pass: look the node up, append it to the caller's list
	 * if it is visible, and return the hidden flag. The raw list lets one helper fill lists of
	 * fields, columns, groups, links or menus.
	 */
	@SuppressWarnings("unchecked")
	private boolean hiddenComponent(ComponentDef cd,boolean parentHidden,@SuppressWarnings("rawtypes") List list){
		boolean hidden=getHidden(cd.getLabelKey(),parentHidden);
		if(!hidden){
			list.add(cd);
		}
		return hidden;
	}
	
	/**
	 * Flags are only ever set to true, so a node already marked read-only in the definition is
	 * never cleared. The toolbar and the header are not visited in this pass.
	 */
	private void handleFormReadonly() {
		boolean allReadonly = SecurityInterceptorHelper.ACCESSS_TYPE_READONLY ==  getAccessRightType(fc.getLabelKey());
		if(allReadonly){
			fc.setReadonly(allReadonly);
		}
		if(fc.getTabGroup()!=null){
			handleTabGroupReadonly(fc.getTabGroup(),allReadonly);
		}
	}

	private void handleTabGroupReadonly(TabGroupDef tgd, boolean allReadonly) {
		if(tgd.getTabs()!=null){
			handleTabsReadonly(tgd.getTabs(), allReadonly);
		}
	}

	private void handleTabsReadonly(List<TabDef> tabs, boolean allReadonly) {
		for(TabDef tab:tabs){
			handleTabReadonly(tab, allReadonly);
		}
		
	}

	/**
	 * The tab's own flag is set only when the whole form is read-only; the tab's own rule is
	 * passed down to its groups but not written to the tab.
	 */
	private void handleTabReadonly(TabDef tc, boolean allReadonly) {
		boolean readonlyTab=getReadonly(tc.getLabelKey(),allReadonly);
		if(allReadonly){
			tc.setReadonly(allReadonly);
		}
		if(tc.getItems()!=null){
			handleGroupConfReadonly(tc.getItems(),readonlyTab);
		}
	}

	/**
	 * Groups of any unlisted type, including EmptyGroup, are left unchanged.
	 */
	private void handleGroupConfReadonly(List<GroupDef> gcs , boolean allReadonly) {
		for(GroupDef gc:gcs){
			if("Section".equals(gc.getType())){
				handleSectionReadonly((SectionDef)gc,allReadonly);
			}else if("Grid".equals(gc.getType())){
				handleGridReadonly((GridDef)gc,allReadonly);
			}else if("CustGroup".equals(gc.getType())){
				handleCustGroupReadonly((CustGroupDef)gc,allReadonly);
			}else if("Hlayout".equals(gc.getType())){
				handleHlayoutReadonly((HlayoutDef)gc,allReadonly);
			}else if("ViewGrid".equals(gc.getType())){
				handleViewGridReadonly((ViewGridDef)gc,allReadonly);
			}else if("SysCustGroup".equals(gc.getType())){
				handleSysCustGroupReadonly((SysCustGroupDef)gc,allReadonly);
			}
		}
		
	}

	private void handleViewGridReadonly(ViewGridDef vgd, boolean allReadonly) {
		boolean readonlyVgd=getReadonly(vgd.getLabelKey(), allReadonly);
		if(readonlyVgd){
			vgd.setReadonly(readonlyVgd);
		}
		
	}

	private void handleSysCustGroupReadonly(SysCustGroupDef scgd, boolean allReadonly) {
		boolean readonlyScgd=getReadonly(scgd.getLabelKey(), allReadonly);
		if(readonlyScgd){
			scgd.setReadonly(readonlyScgd);
		}
		if(scgd.getFields()!=null){
			handleFieldsReadonly(scgd.getFields(), readonlyScgd);
		}
	}

	/**
	 * The section's state is passed down to its fields and its buttonbar.
	 */
	private void handleSectionReadonly(SectionDef sc, boolean allReadonly) {
		boolean reaonlyS=getReadonly(sc.getLabelKey(), allReadonly);
		if(reaonlyS){
			sc.setReadonly(reaonlyS);
		}
		if(sc.getFields()!=null){
			handleFieldsReadonly(sc.getFields(), reaonlyS);
		}
		if(sc.getButtonbar()!=null){
			handleButtonbarReadonly(sc.getButtonbar(), reaonlyS);
		}
	}

	@SuppressWarnings("unused")
	private void handleToolbarReadonly(ToolbarDef tbd, boolean allReadonly) {
		boolean reanonlyTbd=getReadonly(tbd.getLabelKey(),allReadonly);
		tbd.setReadonly(reanonlyTbd);
		if(tbd.getItems()!=null){
			handleToolbarItemsReadonly(tbd.getItems(), allReadonly);
		}
		
	}

	private void handleToolbarItemsReadonly(List<GenericDef> items, boolean allReadonly) {
		for(GenericDef item:items){
			if (item instanceof MenubarDef) {
				handleMenuBarReandonly((MenubarDef) item, allReadonly);
			} else if (item instanceof LinkbarDef) {
				handleLinkbarReadonly((LinkbarDef) item,allReadonly);
			} else if (item instanceof ButtonbarDef) {
				handleButtonbarReadonly((ButtonbarDef)item,allReadonly);
			}
		}
	}

	private void handleButtonbarReadonly(ButtonbarDef bbd, boolean allReadonly) {
		boolean readonlyBbd=getReadonly(bbd.getLabelKey(), allReadonly);
		if(readonlyBbd){
			bbd.setReadonly(readonlyBbd);
		}
		if(bbd.getFields()!=null){
			handleFieldsReadonly(bbd.getFields(), readonlyBbd);
		}
	}

	private void handleLinkbarReadonly(LinkbarDef lbd, boolean allReadonly) {
		boolean readonlyLbd=getReadonly(lbd.getLabelKey(), allReadonly);
		lbd.setReadonly(readonlyLbd);
		if(lbd.getItems()!=null){
			for(LinkDef ld:lbd.getItems()){
				handleLinkReadonly(ld,readonlyLbd);
			}
		}
	}

	private void handleLinkReadonly(LinkDef ld, boolean allReadonly) {
		boolean readonlyLd=getReadonly(ld.getLabelKey(),allReadonly);
		ld.setReadonly(readonlyLd);
	}

	private void handleMenuBarReandonly(MenubarDef mbd, boolean allReadonly) {
		boolean readonlyMbd=getReadonly(mbd.getLabelKey(),allReadonly);
		mbd.setReadonly(readonlyMbd);
		if(mbd.getMenus()!=null){
			handleMenuReadonly(mbd.getMenus(),readonlyMbd);
		}
	}

	private void handleMenuReadonly(List<MenuDef> menuDefs, boolean allReadonly) {
		for(MenuDef menuDef:menuDefs){
			if ("MenuItem".equalsIgnoreCase(menuDef.getType())) {
				handleMenuItemReadonly((MenuItemDef)menuDef,allReadonly);
			}else if("MenuGroup".equalsIgnoreCase(menuDef.getType())){
				MenuGroupDef mgd=(MenuGroupDef)menuDef;
				boolean readonlyMgd=getReadonly(mgd.getLabelKey(),allReadonly);
				mgd.setReadonly(readonlyMgd);
				if(mgd.getItems()!=null){
					for(MenuDef gi:mgd.getItems()){
						if("MenuItem".equalsIgnoreCase(gi.getType())){
							handleMenuItemReadonly((MenuItemDef)gi,readonlyMgd);
						}
					}
				}
			}
		}
		
	}

	private void handleMenuItemReadonly(MenuItemDef mi, boolean allReadonly) {
		boolean readonlyMi=getReadonly(mi.getLabelKey(),allReadonly);
		mi.setReadonly(readonlyMi);
		
	}

	/**
	 * For a grid, read-only is expressed by setting editable to false; its buttonbar and columns
	 * inherit that state.
	 */
	private void handleGridReadonly(GridDef gc, boolean allReadonly) {
		boolean readonlyG=getReadonly(gc.getLabelKey(),allReadonly);
		if(readonlyG){
			gc.setEditable(!readonlyG);
		}
		if(gc.getButtonbar()!=null){
			handleButtonbarReadonly(gc.getButtonbar(),readonlyG);
		}
		if(gc.getColumns()!=null){
			handleColumnsReadonly(gc.getColumns(),readonlyG);
			
		}
	}

	private void handleCustGroupReadonly(CustGroupDef cgd, boolean allReadonly) {
		boolean readonlyCgd=getReadonly(cgd.getLabelKey(), allReadonly);
		if(readonlyCgd){
			cgd.setReadonly(readonlyCgd);
		}
	}

	/**
	 * Nested groups are handled recursively with the layout's state as their parent.
	 */
	private void handleHlayoutReadonly(HlayoutDef hd, boolean allReadonly) {
		boolean readonlyHd=getReadonly(hd.getLabelKey(),allReadonly);
		if(readonlyHd){
			hd.setReadonly(readonlyHd);
		}
		if(hd.getItems()!=null){
			handleGroupConfReadonly(hd.getItems(), readonlyHd);
		}
	}

	private void handleFieldsReadonly(List<FieldDef> fcs, boolean allReadonly) {
		for(FieldDef fc:fcs){
			handleFieldReadonly(fc,allReadonly);
		}
	}

	private void handleColumnsReadonly(List<ColumnDef> ccs, boolean allReadonly) {
		for(ColumnDef cc:ccs){
			handleColumnReadonly(cc,allReadonly);
		}
	}
	
	private void handleColumnReadonly(ColumnDef cd,boolean readonly){
		boolean readonlyC=getReadonly(cd.getLabelKey(),readonly);
		if(readonlyC){
			cd.setReadonly(readonlyC);
		}
		if(cd instanceof CompositColumnDef){
			if(((CompositColumnDef)cd).getFields()!=null){
				handleFieldsReadonly(((CompositColumnDef)cd).getFields(),readonlyC);
			}
		}
	}

	/**
	 * The flag is only set when true. Sub-fields of a composite inherit the field's state.
	 */
	private void handleFieldReadonly(FieldDef fc, boolean readonly) {
		boolean readonlyF=getReadonly(fc.getLabelKey(),readonly);
		if(readonlyF){
			fc.setReadonly(readonlyF);
		}
		if(fc instanceof CompositFieldDef){
			if(((CompositFieldDef)fc).getFields()!=null){
				handleFieldsReadonly(((CompositFieldDef)fc).getFields(),readonlyF);
			}
		}
	}


	/**
	 * The label key is mapped to a resource id and looked up in the UI rule set. A missing rule is
	 * logged as a warning and treated as editable.
	 */
	private int getAccessRightType(String labelKey) {
		String rsId = getResourceId(labelKey);
		AccessRight ar = uiAclObj.getAccessRight(rsId);
		if (ar == null) {
			LOGGER.warn("WARN", "UI rule is not defined for " + rsId);
			return SecurityInterceptorHelper.ACCESSS_TYPE_EDITABLE;
		}
		return ar.getLevel();
	}

	/**
	 * A read-only parent makes the child read-only without a lookup; otherwise the node's own key
	 * decides, and a blank key gives false without a lookup.
	 */
	private boolean getReadonly(String labelKey,boolean parentReadonly){
		boolean readonly=parentReadonly;
		if(!readonly && StringUtils.isNotBlank(labelKey)){
			readonly=getAccessRightType(labelKey)==SecurityInterceptorHelper.ACCESSS_TYPE_READONLY;
		}
		return readonly;
	}
	/**
	 * Unlike getReadonly, there is no blank-key shortcut here, so every node that does not inherit
	 * a hidden state costs one lookup.
	 */
	private boolean getHidden(String labelKey,boolean parentHidden){
		boolean hidden=false;
		if(parentHidden){
			hidden=true;
		}
		else{
			hidden=getAccessRightType(labelKey)==SecurityInterceptorHelper.ACCESSS_TYPE_HIDDEN;
		}
		return hidden;
	}

	/**
	 * Each "lbl.<module>" substring is replaced with "ui". Example: with module "vendor", the key
	 * "lbl.vendor.tabMain" becomes "ui.tabMain". A key without that substring comes back
	 * unchanged.
	 */
	private String getResourceId(String labelKey) {
		String resourceId = "ui";
		if (StringUtils.isNotBlank(resourceId)) {
			resourceId = StringUtils.replace(labelKey, "lbl."+ fc.getModule(), resourceId);
		}
		return resourceId;
	}

	/**
	 * Same as getAccessRightType but against the action rules. A missing rule is logged and
	 * treated as allow.
	 */
	private int getActionAccessRightType(String labelKey) {
		String rsId = getResourceId(labelKey);
		AccessRight ar = acAclObj.getAccessRight(rsId);
		if (ar == null) {
			LOGGER.warn("WARN", "Action rule is not defined for menu " + rsId);
			return SecurityInterceptorHelper.ACTION_ACCESS_ALLOW;
		}
		return ar.getLevel();
	}

	/**
	 * The button id also goes through getResourceId, which changes it only if it contains
	 * "lbl.<module>".
	 */
	private boolean getToolbarButtonHidden(String action,boolean parentHidden){
		boolean hidden=false;
		if(parentHidden){
			return true;
		}
		else{
			hidden=getActionAccessRightType(getButtonResourceId(action))==SecurityInterceptorHelper.ACTION_ACCESS_DENY;
		}
		return hidden;
	}
	
	/**
	 * Works like the label-key filter, but each MenuItem is judged by its action rule. Separators
	 * are always kept, and nested groups are dropped.
	 */
	private List<MenuDef> handleMenuGroupHiddenByAction(List<MenuDef> menus){
		List<MenuDef> itemsAfterAcl = new ArrayList<>();
		for (MenuDef md : menus) {
			if ("MenuItem".equalsIgnoreCase(md.getType())) {
				boolean hiddenMi=getToolbarButtonHidden(((MenuItemDef)md).getAction() , false);
				if(!hiddenMi){
					itemsAfterAcl.add(md);
				}
			} 
			else if ("MenuSeparator".equalsIgnoreCase(md.getType())) {
				itemsAfterAcl.add(md);
			}
		}
		return itemsAfterAcl; 
	}
	
	/**
	 * The text after the last "Action" is cut off and the first letter is lowered: "SaveDocAction"
	 * gives "saveDoc", and "Print" (which has no "Action") gives "print". A blank or null action
	 * gives "".
	 */
	private String getButtonResourceId(String action) {
		String resourceId = "";
		if (StringUtils.isNotBlank(action)) {
			resourceId = StringUtils.uncapitalize(StringUtils.substringBeforeLast(action,"Action"));
		}
		return resourceId;
	}
}
