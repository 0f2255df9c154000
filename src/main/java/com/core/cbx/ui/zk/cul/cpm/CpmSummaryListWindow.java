/*
 * Builds a panel inside a CpmWidget that lists one CpmSummaryInfo for each CPM task summary of the
 * parent's document. The constructor attaches the window to its parent. Unless the parent is
 * disabled, it then sets the window's attributes, wires a click handler and loads the content
 * through the action dispatcher. A click on the window hides it and shows the parent's minimized
 * button.
 */
package com.core.cbx.ui.zk.cul.cpm;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.ListCpmDocTaskSummary;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;

import java.util.List;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Image;
import org.zkoss.zul.Script;
import org.zkoss.zul.Window;

/**
 * Child window of CpmWidget. Expand the summary window and contains the
 * summary tasks.
 * 
 */
public class CpmSummaryListWindow extends Window
	{
		private static final long serialVersionUID = 1L;

		private static final String MINIBTN_IMG = "/css/i/ico_bottom.gif";

		/**
		 * The parent supplies the disabled flag, the source document and the minimized button.
		 */
		private final CpmWidget parent;

		private Hlayout content;

		public CpmSummaryListWindow(final CpmWidget parent)
			{
				// The assertion runs only when assertions are enabled; init dereferences parent
				// either way.
				assert parent != null;
				this.parent = parent;
				setParent(parent);
				init();
			}

		private void init()
			{
				// if no CPM is enabled, disable sub pane as well.
				if (this.parent.isDisabled())
					{
						// Returning here leaves the window attached to the parent but with no
						// layout, no listener and no content.
						return;
					}
				initLayout();
				initEventListener();
				initContent();

			}

		private void initLayout()
			{
				setClosable(false);
				setContentStyle("cpm-summary-window");
				setDraggable("false");
				setMaximizable(false);
				setMinheight(70);
				setMinimizable(true);
				// popup mode
				setMode(2);
				setPosition("right,bottom");
				setShadow(true);
				setSizable(false);
			}

		private void initEventListener()
			{
				final Image mini = new Image(MINIBTN_IMG);
				mini.setParent(this);

				// The listener is registered on the window itself, so a click anywhere on the
				// window, including on the image, minimizes it.
				this.addEventListener(Events.ON_CLICK, new EventListener<Event>()
					{

						@Override
						public void onEvent(final Event event) throws Exception
							{
								minimizeWindow();
							}
					});
			}

		private void minimizeWindow()
			{
				final Script script = new Script();
				// Each minimize appends another Script child, which runs a jQuery slideDown on
				// this window's DOM id before the window is hidden.
				script.setContent("$('#" + this.getId() + "').slideDown('slow');");
				this.appendChild(script);
				this.setVisible(false);
				this.parent.getMinimizedButton().setVisible(true);

			}

		@SuppressWarnings("unchecked")
		private void initContent()
			{
				this.content = new Hlayout();
				this.content.setSpacing("0px");
				this.content.setStyle("margin: 5px 20px 5px 20px;" + "overflow: auto;");

				// use action to retrieve all the summary tasks.
				final ListCpmDocTaskSummary actionContext = new ListCpmDocTaskSummary(this.parent.getDoc());
				CpmSummaryInfo info;
				try
					{
						ActionDispatcher.execute(actionContext);
					}
				catch (final ActionException e)
					{
						// handle turns the ActionException into an unchecked exception, which is
						// thrown here, so no content is added to the window.
						throw UIExceptionHandler.getInstance().handle(e);
					}
				// The result is read as a list of entities, each carrying the taskName and
				// colorCode strings, and each entry becomes a CpmSummaryInfo child in list order.
				final List<DynamicEntity> cpmSum = (List<DynamicEntity>) actionContext.getResultValue("result");
				for (final DynamicEntity value : cpmSum)
					{
						info = new CpmSummaryInfo(this.parent, value.getString("taskName"), value.getString("colorCode"));
						this.content.getChildren().add(info);
					}
				// The Hlayout is attached only after all of its entries are built.
				this.getChildren().add(this.content);

			}
	}
