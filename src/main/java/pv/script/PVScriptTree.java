/*
 * Builds a tree from numbered node parameters. init loads images and separators, then add
 * recursively creates children under the root. actionPerformed opens a node's stored URL when the
 * selection changes.
 */
package pv.script;

import java.awt.event.ActionEvent;

import pv.awt.PVNode;
import pv.awt.PVTree;

public class PVScriptTree extends PVScript
{
	String
		m_separator = ";",
		m_urlSeparator = ";href=";
	public transient PVNode m_node;


	public void init()
	{
		String temp;
		PVTree t = new PVTree();

		m_comp = t;

		super.init();

		if( (temp=getParameter("leafImage")) != null )
			t.setLeafImage(toImage(temp));

		for( int i=-1; (temp=getParameter("image"+(++i))) != null; )
			t.insertImageAt(toImage(temp), i);

		// Links open in "_blank" unless a frame was given.
		if( m_frame == null )
			m_frame = "_blank";

		if( (temp=getParameter("urlSeparator")) != null )
			m_urlSeparator = temp;

		if( (temp=getParameter("separator")) != null )
			m_separator = temp;

		add(t.m_root, "node");
	}


	// parameters: text[;image[;selectedImage]][;expand][<urlSeparator>url]; children use "<id><index>_"
	void add(PVNode node, String id)
	{
		PVNode ptr;
		String s, u, text;
		int i, j, k, l;

		for( j=-1; (s=getParameter(id+(++j))) != null; )
		{
			i = k = -1;
			u = null;
			// The URL part is split off only when the separator appears after position 0.
			l = s.indexOf(m_urlSeparator);

			if( l > 0 )
			{
				u = s.substring(l+m_urlSeparator.length());
				s = s.substring(0, l);
			}

			text = s;
			l = s.indexOf(m_separator);

			// For "Docs;1;2;href=a.html", u is "a.html", text is "Docs", i is 1 and k is 2.
			if( l >= 0 )
			{
				text = s.substring(0, l);
				s = s.substring(l + m_separator.length());
				l = s.indexOf(m_separator);

				if( l < 0 )
					l = s.length();

				i = toInt(s.substring(0, l++));

				if( l < s.length() )
					k = toInt(s.substring(l));
			}

			ptr = node.add(null, -1, text, i, k, false, false);

			// l is still non-negative only if a separator followed the text, and only that
			// remainder is searched for "expand".
			if( l >= 0 && s.indexOf("expand") >= 0 )
				ptr.setExpanded(true);

			ptr.m_string = u;
			// Children use the id with this index and '_', so node0's children are node0_0,
			// node0_1, and so on, and theirs are node0_0_0 and onward.
			add(ptr, id+j+'_');
		}
	}


	public void setSelectedText(String s)
	{
		// The first node found with this text is selected; otherwise the selection is unchanged.
		PVNode n = ((PVTree)m_comp).searchNodes(null, s, null, null);

		if( n != null )
			((PVTree)m_comp).setSelectedNode(n);
	}


	public void actionPerformed(ActionEvent e)
	{
		PVNode n = ((PVTree)m_comp).getSelectedNode();

		// m_node holds the last selection, so re-selecting the same node opens nothing.
		if( m_node != n )
		{
			m_node = n;

			if( n != null )
				open(n.m_string);
		}

		super.actionPerformed(e);
	}
}
