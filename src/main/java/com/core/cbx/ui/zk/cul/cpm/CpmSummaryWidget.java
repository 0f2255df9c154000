package com.core.cbx.ui.zk.cul.cpm;

import java.io.IOException;

import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.impl.XulElement;

/**
 * Dummy Widget xul with props retrieved from the custom CPM components , then
 * auto managed by the custom zul
 * 
 */
public class CpmSummaryWidget extends XulElement
	{
		private String taskName;
		private String color;

		/**
		 * Sends taskName and color to the client after the base properties. The setters neither
		 * invalidate nor update, so a later change reaches the client only on the next full
		 * render.
		 */
		@Override
		protected void renderProperties(final ContentRenderer renderer) throws IOException
			{
				super.renderProperties(renderer);
				render(renderer, "taskName", this.taskName);
				render(renderer, "color", this.color);
			}

		public String getTaskName()
			{
				return this.taskName;
			}

		public String getColor()
			{
				return this.color;
			}

		public void setTaskName(final String taskName)
			{
				this.taskName = taskName;
			}

		public void setColor(final String color)
			{
				this.color = color;
			}
	}
