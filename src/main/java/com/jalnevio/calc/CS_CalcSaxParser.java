/*
 * Reads a Calc XML document with SAX and turns it into a tree of namespaces, functions, statements
 * and expressions. Each instance owns an XMLReader wired to a CS_ContentHandler, which is given
 * the static tag tables below. Each tag's CS_TagHandler receives the results of its already-built
 * child elements in items and stores its own result in data.m_data, so values are built from the
 * leaves up to the <vt> root, whose result is a Hashtable of namespaces keyed by name. Callers
 * build an instance from a file name or stream, then call parse with the CS_Calc that <call>
 * expressions must refer to. The utility methods at the end map the type and operator names used
 * in Calc files to internal byte codes.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_Exception;

import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Package-private parser; the static handler tables are shared by every instance, and only the
 * XMLReader, input source and content handler are per instance.
 */
class CS_CalcSaxParser {

	/**
	 * Set by either public constructor and read by parse; a second parse call hands the same
	 * InputSource to the reader again.
	 */
	private InputSource m_src = null;
	/**
	 * Created once in the private constructor; every failure there surfaces as CS_Exception, so a
	 * constructed object always has a reader.
	 */
	private XMLReader m_parser;
	/**
	 * Receives the SAX events from m_parser and reports the built tree through getResult after
	 * parsing.
	 */
	private CS_ContentHandler m_handler;

	// The static CS_Calc reference here is used to pass
	// the currently parsed CS_Calc object to the static methods
	// that parse/create expressions.
	private static CS_Calc m_calc;

	/**
	 * Element names are compared with String.equals in the handlers, so a tag in a Calc file must
	 * match these constants exactly, including case.
	 */
	private static final String	TAG_VT				= "vt";
	private static final String	TAG_CALCULATION		= "calculation";
	private static final String	TAG_NAMESPACE		= "namespace";
	private static final String TAG_FUNCTION		= "function";
	private static final String TAG_DEF_VALUE		= "def_value";
	private static final String TAG_ARG				= "arg";
	private static final String TAG_VARDEF			= "vardef";
	private static final String TAG_STMT			= "stmt";
	private static final String TAG_ITE_STMT		= "ite_stmt";
	private static final String TAG_BLOCK_STMT		= "block_stmt";
	private static final String TAG_EXPR_STMT		= "expr_stmt";
	private static final String TAG_SWITCH_STMT		= "switch_stmt";
	private static final String TAG_CASE_LABEL		= "case_label";
	private static final String TAG_DEFAULT_LABEL	= "default_label";
	private static final String TAG_WHILE_STMT		= "while_stmt";
	private static final String TAG_DO_STMT			= "do_stmt";
	private static final String TAG_FOR_STMT		= "for_stmt";
	private static final String TAG_RETURN_STMT		= "return_stmt";
	private static final String TAG_BREAK_STMT		= "break_stmt";
	private static final String TAG_EXPR			= "expr";
	private static final String TAG_OPT_EXPR		= "opt_expr";
	private static final String TAG_LVAR			= "lvar";
	private static final String TAG_PMVAR			= "pmvar";
	private static final String TAG_INT_CONST		= "int_const";
	private static final String TAG_FLOAT_CONST		= "float_const";
	private static final String TAG_STRING_CONST	= "string_const";
	private static final String TAG_FALSE			= "false";
	private static final String TAG_TRUE			= "true";
	private static final String TAG_ITE_EXPR		= "ite_expr";
	private static final String TAG_CALL			= "call";
	private static final String TAG_UOP				= "uop";
	private static final String TAG_BOP				= "bop";

	// Valid tags:
	private static final Hashtable sm_known_tags = new Hashtable();

	// Tags whose contents should be treated as text:
	private static final Hashtable sm_text_tags = new Hashtable();

	// Tags and their handlers:
	private static final Hashtable sm_handler_table = new Hashtable();

	/**
	 * Shared setup run first by both public constructors through this(); it wires the content
	 * handler to the static tables before any input source exists.
	 */
	private CS_CalcSaxParser() {
		try {
			// Every instance gets the same three static tables, so the tag set and handlers cannot
			// differ between parsers.
			m_handler = new CS_ContentHandler(
										sm_handler_table,
										sm_known_tags,
										sm_text_tags);

			SAXParserFactory spFactory = SAXParserFactory.newInstance();
			// No DTD validation is requested; structure is checked instead by the
			// validateChildTags calls inside the tag handlers.
			spFactory.setValidating(false);
			// Only the XMLReader is kept, because the content handler and entity resolver are set
			// on the reader directly.
			m_parser = spFactory.newSAXParser().getXMLReader();

			m_parser.setEntityResolver(
				new EntityResolver() {
					public InputSource resolveEntity(String publicId, String systemId) {
						// External DTDs and entities are never fetched;
						// an empty source stands in for them.
						return new InputSource(new StringBufferInputStream(""));
					}
				}
			);

			// From here on, every element the reader meets goes to m_handler, which dispatches it
			// through sm_handler_table.
			m_parser.setContentHandler(m_handler);
		}
		catch (Exception e) {
			// Any setup failure, such as the factory being unable to create a parser, is rethrown
			// as CS_Exception carrying the original exception's text.
			throw new CS_Exception("Error Init SAX parser :\n " + e);
		}
	}

	/**
	 * fname is given to InputSource as its system identifier, so the reader opens it only when
	 * parse runs, not here.
	 */
	public CS_CalcSaxParser(String fname) {
		this();

		try {
			// Creating the InputSource does no I/O, so a missing file is reported only by parse,
			// as "Non-existing or malformed Calc file".
			m_src = new InputSource( fname);
		}
		catch (Exception e) {
			throw new CS_Exception(
					"Error Reading Calc file : " + fname + " : \n" + e);
		}
	}

	/**
	 * Variant for callers that already hold the document as a stream; the stream is read during
	 * parse.
	 */
	public CS_CalcSaxParser(InputStream is) {
		this();
		try {
			// The system identifier is set explicitly here because this InputSource was built from
			// a stream and has none of its own.
			m_src = new InputSource(is);
			m_src.setSystemId("");
		}
		catch (Exception e) {
			throw new CS_Exception("Error Reading Calc file :\n" + e);
		}
	}

	/**
	 * Runs the SAX parse over m_src and returns the root result, a Hashtable mapping namespace
	 * name to CS_Namespace, or an empty Hashtable when <vt> has no <calculation>.
	 */
	public Hashtable parse(CS_Calc calc) {
		// m_calc is static, so it holds the calc passed to the most recent parse call. It must be
		// set before parsing starts, because the <call> handler reads it while the document is
		// being processed. Parses run one at a time, so a parse in another thread cannot change it.
		synchronized (CS_CalcSaxParser.class) {
			m_calc = calc;
			try {
				m_parser.parse(m_src);
			}
			catch (Exception e) {
				// Both I/O errors and XML syntax or structure errors, including CS_Exception from
				// the tag handlers, end up here and are rewrapped as one CS_Exception.
				throw new CS_Exception("Non-existing or malformed Calc file :\n" + e);
			}
		}
		// The result is cast to Hashtable because the <vt> handler, which handles the root
		// element, always stores a Hashtable in its m_data.
		return (Hashtable)m_handler.getResult();
	}

	// <vt> hnlr. The top-most handler.
	public static final CS_TagHandler sm_vt_hnlr = new CS_TagHandler() {
		// At most one <calculation> child is allowed under the root.
		private CS_ChildTag [] valid1 = new CS_ChildTag[] {
			new CS_ChildTag( TAG_CALCULATION, CS_ChildTag.TAG_OPTIONAL)
		};

		// Handles the root element; because it runs last, after every descendant has been built,
		// its m_data is the value parse returns.
		public void handle(CS_StackData data, Vector items) {
			CS_ContentHandler.validateChildTags( data, items, valid1, true);
			// With a <calculation> child, its namespace table is passed straight up; without one,
			// an empty table is used, so callers never receive null for a document that parses.
			if (items.size() > 0)
				data.m_data = ((CS_StackData)items.elementAt(0)).m_data;
			else
				data.m_data = new Hashtable();
		}
	};

	//////// <calculation> ////////

	public static final CS_TagHandler sm_calculation_hnlr = new CS_TagHandler () {
		// 0 or more <namespace> elements:
		private CS_ChildTag[] valid1 = new CS_ChildTag[] {
			new CS_ChildTag( TAG_NAMESPACE, CS_ChildTag.TAG_MANY)
		};

		// Collects the CS_Namespace objects built by the <namespace> children into one table keyed
		// by namespace name.
		public void handle(CS_StackData data, Vector items) {
			CS_ContentHandler.validateChildTags( data, items, valid1, true);
			Hashtable calc_data = new Hashtable();

			int i, n = items.size();
			for (i=0; i<n; ++i) {
				CS_Namespace ns = (CS_Namespace)((CS_StackData)items.
										elementAt(i)).m_data;
				// Hashtable.put replaces an existing key, so if two namespaces share a name, the
				// later one in the document silently wins.
				calc_data.put(ns.getName(), ns);
			}
			data.m_data = calc_data;
		}
	};

	//////// <namespace> ////////

	public static final CS_TagHandler sm_namespace_hnlr = new CS_TagHandler() {
		// 0 or more <function> elements:
		private CS_ChildTag [] valid1 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_FUNCTION, CS_ChildTag.TAG_MANY)
		};

		// Builds one CS_Namespace from its name attribute and adds each child function to it in
		// document order.
		public void handle(CS_StackData data, Vector items) {
			CS_ContentHandler.validateChildTags( data, items, valid1, true);

			// mustBeAttr is used for every required attribute, so a namespace without a name
			// attribute stops the parse.
			String name = CS_ContentHandler.mustBeAttr( data, "name");
			CS_Namespace ns = new CS_Namespace( name);

			int i, n = items.size();
			// Every child here is a <function>, as validateChildTags was given only that tag, so
			// each m_data can be cast to CS_Func.
			for (i=0; i<n; ++i)
				ns.addFunction((CS_Func)((CS_StackData)items.elementAt(i)).m_data);

			data.m_data = ns;
		}
	};

	//////// <function> ////////

	public static final CS_TagHandler sm_function_hnlr = new CS_TagHandler () {
		// 1 occurrence of <def_value>
		// 0 or more occurrences of <arg>
		// 0 or more occurrences of <vardef>
		// 0 or more occurrences of <stmt>
		private CS_ChildTag [] valid1 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_DEF_VALUE, CS_ChildTag.TAG_MUST_BE),
			new CS_ChildTag( TAG_ARG, CS_ChildTag.TAG_MANY),
			new CS_ChildTag( TAG_VARDEF, CS_ChildTag.TAG_MANY),
			new CS_ChildTag( TAG_STMT, CS_ChildTag.TAG_MANY)
		};

		// Builds a CS_Func from name, return type, default value and three ordered lists of
		// arguments, local variables and statements.
		public void handle(CS_StackData data, Vector items) {
			CS_ContentHandler.validateChildTags( data, items, valid1, true);

			String name = CS_ContentHandler.mustBeAttr( data, "name");
			// The type attribute must be exactly "int", "float", "bool" or "string"; anything else
			// throws from stringToType.
			byte type = stringToType( CS_ContentHandler.mustBeAttr( data, "type"));

			// Position 0 is taken as the default value because valid1 requires <def_value> as the
			// first child; it holds the CS_Expr built by the def_value handler.
			CS_Expr def_val = (CS_Expr)((CS_StackData)items.elementAt(0)).m_data;

			Vector args = new Vector();
			Vector vardefs = new Vector();
			Vector stmts = new Vector();

			int i, n = items.size();
			// The loop starts at 1 to skip the default value and sorts the rest by tag, so each
			// list keeps document order; for example, children def_value, arg a, arg b, stmt s
			// give args [a, b], no vardefs and stmts [s].
			for (i=1; i<n; ++i) {
				CS_StackData item = (CS_StackData)items.elementAt(i);
				if (item.m_tag.equals(TAG_ARG)) {
					args.addElement(item.m_data);
				} else if (item.m_tag.equals(TAG_VARDEF)) {
					vardefs.addElement(item.m_data);
				} else if (item.m_tag.equals(TAG_STMT)) {
					stmts.addElement(item.m_data);
				} else {
					// Should never happen, but...
					throw new CS_Exception("Invalid child tag of <" + TAG_FUNCTION + ">");
				}
			}

			// Arguments are CS_FuncLVar objects with a null initializer and vardefs are
			// CS_FuncLVar objects with one, so the only difference between the two lists is which
			// list an entry sits in.
			data.m_data = new CS_Func( name, type, def_val, args, vardefs, stmts);
		}
	};

	//////// <def_value> ////////

	public static final CS_TagHandler sm_def_value_hnlr = new CS_TagHandler() {
		// 1 occurrence of <expr>
		private CS_ChildTag[] valid1 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_EXPR, CS_ChildTag.TAG_MUST_BE)
		};

		// Passes the single <expr> child's expression up unchanged, so <def_value> adds no node of
		// its own.
		public void handle(CS_StackData data, Vector items) {
			CS_ContentHandler.validateChildTags( data, items, valid1, true);
			data.m_data = (CS_Expr)((CS_StackData)items.elementAt(0)).m_data;
		}
	};

	//////// <arg> ////////

	public static final CS_TagHandler sm_arg_hnlr = new CS_TagHandler() {
		// Leaf handler: no children are validated here, and only the name and type attributes are
		// read.
		public void handle(CS_StackData data, Vector items) {
			String name = CS_ContentHandler.mustBeAttr( data, "name");
			byte type = stringToType( CS_ContentHandler.mustBeAttr( data, "type"));
			// The null third argument marks a parameter with no initializer, in contrast to the
			// vardef handler below.
			data.m_data = new CS_FuncLVar( name, type, null);
		}
	};

	//////// <vardef> ////////

	public static final CS_TagHandler sm_vardef_hnlr = new CS_TagHandler() {
		// 1 occurrence of <expr>
		private CS_ChildTag [] valid1 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_EXPR, CS_ChildTag.TAG_MUST_BE),
		};

		// Builds a local variable whose initial value is the required <expr> child.
		public void handle(CS_StackData data, Vector items) {
			CS_ContentHandler.validateChildTags( data, items, valid1, true);

			String name = CS_ContentHandler.mustBeAttr( data, "name");
			byte type = stringToType( CS_ContentHandler.mustBeAttr( data, "type"));
			// Position 0 is safe because valid1 requires exactly one <expr>.
			CS_Expr init = (CS_Expr)((CS_StackData)items.elementAt(0)).m_data;

			data.m_data = new CS_FuncLVar( name, type, init);
		}
	};

	//////// <stmt> ////////

	public static final CS_TagHandler sm_stmt_hnlr = new CS_TagHandler() {
		// 1 occurrence of one of:
		private CS_ChildTag [] valid1 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_ITE_STMT, CS_ChildTag.TAG_MUST_BE),
		};
		private CS_ChildTag [] valid2 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_BLOCK_STMT, CS_ChildTag.TAG_MUST_BE),
		};
		private CS_ChildTag [] valid3 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_EXPR_STMT, CS_ChildTag.TAG_MUST_BE),
		};
		private CS_ChildTag [] valid4 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_SWITCH_STMT, CS_ChildTag.TAG_MUST_BE),
		};
		private CS_ChildTag [] valid5 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_WHILE_STMT, CS_ChildTag.TAG_MUST_BE),
		};
		private CS_ChildTag [] valid6 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_DO_STMT, CS_ChildTag.TAG_MUST_BE),
		};
		private CS_ChildTag [] valid7 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_FOR_STMT, CS_ChildTag.TAG_MUST_BE),
		};
		private CS_ChildTag [] valid8 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_RETURN_STMT, CS_ChildTag.TAG_MUST_BE),
		};
		private CS_ChildTag [] valid9 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_BREAK_STMT, CS_ChildTag.TAG_MUST_BE),
		};

		// Each validN array allows exactly one child of one statement kind; || stops at the first
		// pattern that returns true, and only the last call passes true as its final argument.
		public void handle(CS_StackData data, Vector items) {
			boolean ok
				= CS_ContentHandler.validateChildTags( data, items, valid1, false)
				|| CS_ContentHandler.validateChildTags( data, items, valid2, false)
				|| CS_ContentHandler.validateChildTags( data, items, valid3, false)
				|| CS_ContentHandler.validateChildTags( data, items, valid4, false)
				|| CS_ContentHandler.validateChildTags( data, items, valid5, false)
				|| CS_ContentHandler.validateChildTags( data, items, valid6, false)
				|| CS_ContentHandler.validateChildTags( data, items, valid7, false)
				|| CS_ContentHandler.validateChildTags( data, items, valid8, false)
				|| CS_ContentHandler.validateChildTags( data, items, valid9, true);
			// The one child's result is passed up unchanged, so a <stmt> element stands for
			// whichever statement object its child built.
			data.m_data = ((CS_StackData)items.elementAt(0)).m_data;
		}
	};

	//////// <ite_stmt> ////////

	public static final CS_TagHandler sm_ite_stmt_hnlr = new CS_TagHandler() {
		// 1 occurrence of <expr>
		// 1 occurrence of <stmt>
		// 0 or 1 occurrences of <stmt>
		private CS_ChildTag[] valid1 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_EXPR, CS_ChildTag.TAG_MUST_BE),
			new CS_ChildTag( TAG_STMT, CS_ChildTag.TAG_MUST_BE),
			new CS_ChildTag( TAG_STMT, CS_ChildTag.TAG_OPTIONAL)
		};

		// The children must be, in order, the condition, the then-branch and an optional
		// else-branch.
		public void handle(CS_StackData data, Vector items) {
			CS_ContentHandler.validateChildTags( data, items, valid1, true);

			CS_Expr econd;
			CS_Stmt sThen, sElse = null;
			econd = (CS_Expr)((CS_StackData)items.elementAt(0)).m_data;
			sThen = (CS_Stmt)((CS_StackData)items.elementAt(1)).m_data;
			// A third child exists only when the optional <stmt> is present; otherwise sElse stays
			// null, which CS_StmtIte receives as "no else branch".
			if (items.size() > 2)
				sElse = (CS_Stmt)((CS_StackData)items.elementAt(2)).m_data;

			// The condition is an expression and both branches are statement objects passed up
			// from <stmt> children.
			data.m_data = new CS_StmtIte( econd, sThen, sElse);
		}
	};

	//////// <block_stmt> ////////

	public static final CS_TagHandler sm_block_stmt_hnlr = new CS_TagHandler() {
		// 0 or more occurrences of <stmt>
		private CS_ChildTag [] valid1 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_STMT, CS_ChildTag.TAG_MANY)
		};

		// Collects zero or more statements in document order; an empty <block_stmt/> gives a
		// CS_StmtBlock with an empty list.
		public void handle(CS_StackData data, Vector items) {
			CS_ContentHandler.validateChildTags( data, items, valid1, true);

			Vector stmts = new Vector();
			int i, n = items.size();
			for (i=0; i<n; ++i)
				stmts.addElement(((CS_StackData)items.elementAt(i)).m_data);
			data.m_data = new CS_StmtBlock(stmts);
		}
	};

	//////// <expr_stmt> ////////

	public static final CS_TagHandler sm_expr_stmt_hnlr = new CS_TagHandler() {
		// 0 or 1 occurrence of <expr>
		private CS_ChildTag [] valid1 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_EXPR, CS_ChildTag.TAG_OPTIONAL)
		};

		// An <expr_stmt> with no child gives a CS_StmtExpr holding null, which stands for the
		// empty statement.
		public void handle(CS_StackData data, Vector items) {
			CS_ContentHandler.validateChildTags( data, items, valid1, true);
			CS_Expr e = null;
			if (items.size() > 0)
				e = (CS_Expr)((CS_StackData)items.elementAt(0)).m_data;
			data.m_data = new CS_StmtExpr( e);
		}
	};

	//////// <switch_stmt> ////////

	public static final CS_TagHandler sm_switch_stmt_hnlr = new CS_TagHandler() {
		// 1       occurrence of <expr>
		// 0 or    more occurrences of <case_label>
		// 0 or 1  occurrence of <default_label>
		private CS_ChildTag [] valid1 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_EXPR, CS_ChildTag.TAG_MUST_BE),
			new CS_ChildTag( TAG_CASE_LABEL, CS_ChildTag.TAG_MANY),
			new CS_ChildTag( TAG_DEFAULT_LABEL, CS_ChildTag.TAG_OPTIONAL)
		};

		// The first child is the value switched on; it is followed by zero or more case labels and
		// at most one default label, in that order.
		public void handle(CS_StackData data, Vector items) {
			CS_ContentHandler.validateChildTags( data, items, valid1, true);
			CS_Expr switchExpr =
				(CS_Expr)((CS_StackData)items.elementAt(0)).m_data;
			Vector caseLabels = new Vector();
			CS_Case defaultLabel = null;

			int i, n = items.size();
			// The loop starts at 1 to skip the switch expression; case labels keep document order
			// in caseLabels.
			for (i=1; i<n; ++i) {
				CS_StackData sda = (CS_StackData)items.elementAt(i);
				if (sda.m_tag.equals(TAG_CASE_LABEL)) {
					caseLabels.addElement(sda.m_data);
				} else if (sda.m_tag.equals(TAG_DEFAULT_LABEL)) {
					// The default label is kept apart from the cases; it is a CS_Case whose
					// expression is null, built by the default_label handler.
					defaultLabel = (CS_Case)sda.m_data;
				}
			}

			data.m_data = new CS_StmtSwitch( switchExpr, caseLabels, defaultLabel);
		}
	};

	//////// <case_label> ////////

	public static final CS_TagHandler sm_case_label_hnlr = new CS_TagHandler() {
		// 1    occurrence  of <expr>
		// >= 0 occurrences of <stmt>
		private CS_ChildTag [] valid1 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_EXPR, CS_ChildTag.TAG_MUST_BE),
			new CS_ChildTag( TAG_STMT, CS_ChildTag.TAG_MANY)
		};

		// Builds one case from its match expression and the statements that follow it in document
		// order.
		public void handle(CS_StackData data, Vector items) {
			CS_ContentHandler.validateChildTags( data, items, valid1, true);
			CS_Expr caseExpr = (CS_Expr)((CS_StackData)items.elementAt(0)).m_data;
			Vector stmts = new Vector();
			int i, n = items.size();
			// The loop starts at 1 because position 0 is the required <expr>; every later child is
			// a <stmt>.
			for (i=1; i<n; ++i)
				stmts.addElement(((CS_StackData)items.elementAt(i)).m_data);
			data.m_data = new CS_Case( caseExpr, stmts);
		}
	};

	//////// <default_label> ////////

	public static final CS_TagHandler sm_default_label_hnlr = new CS_TagHandler() {
		// >= 0 occurrences of <stmt>
		private CS_ChildTag [] valid1 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_STMT, CS_ChildTag.TAG_MANY)
		};

		// Built the same way as a case label but with no expression, since every child here is a
		// statement.
		public void handle(CS_StackData data, Vector items) {
			CS_ContentHandler.validateChildTags( data, items, valid1, true);

			Vector stmts = new Vector();
			int i, n = items.size();
			for (i=0; i<n; ++i)
				stmts.addElement(((CS_StackData)items.elementAt(i)).m_data);
			// The null expression is what distinguishes a default case from an ordinary CS_Case.
			data.m_data = new CS_Case( null, stmts);
		}
	};

	//////// <while_stmt> ////////

	public static final CS_TagHandler sm_while_stmt_hnlr = new CS_TagHandler() {
		// 1 occurrence of <expr>
		// 1 occurrence of <stmt>
		private CS_ChildTag [] valid1 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_EXPR, CS_ChildTag.TAG_MUST_BE),
			new CS_ChildTag( TAG_STMT, CS_ChildTag.TAG_MUST_BE)
		};

		// Exactly one condition followed by one body statement; a block body is written as a
		// <stmt> holding a <block_stmt>.
		public void handle(CS_StackData data, Vector items) {
			CS_ContentHandler.validateChildTags( data, items, valid1, true);
			CS_Expr econd = (CS_Expr)((CS_StackData)items.elementAt(0)).m_data;
			CS_Stmt body = (CS_Stmt)((CS_StackData)items.elementAt(1)).m_data;
			data.m_data = new CS_StmtWhile( econd, body);
		}
	};

	//////// <do_stmt> ////////

	public static final CS_TagHandler sm_do_stmt_hnlr = new CS_TagHandler() {
		// 1 occurrence of <expr>
		// 1 occurrence of <stmt>
		private CS_ChildTag[] valid1 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_EXPR, CS_ChildTag.TAG_MUST_BE),
			new CS_ChildTag( TAG_STMT, CS_ChildTag.TAG_MUST_BE)
		};

		// The file lists the condition before the body, just as <while_stmt> does, even though the
		// CS_StmtDo constructor receives both at once.
		public void handle(CS_StackData data, Vector items) {
			CS_ContentHandler.validateChildTags( data, items, valid1, true);
			CS_Expr econd = (CS_Expr)((CS_StackData)items.elementAt(0)).m_data;
			CS_Stmt body = (CS_Stmt)((CS_StackData)items.elementAt(1)).m_data;
			data.m_data = new CS_StmtDo( econd, body);
		}
	};

	//////// <for_stmt> ////////

	public static final CS_TagHandler sm_for_stmt_hnlr = new CS_TagHandler() {
		// 3 occurrences of <opt_expr>
		// 1 occurrence of  <stmt>
		private CS_ChildTag [] valid1 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_OPT_EXPR, CS_ChildTag.TAG_MUST_BE),
			new CS_ChildTag( TAG_OPT_EXPR, CS_ChildTag.TAG_MUST_BE),
			new CS_ChildTag( TAG_OPT_EXPR, CS_ChildTag.TAG_MUST_BE),
			new CS_ChildTag( TAG_STMT, CS_ChildTag.TAG_MUST_BE)
		};

		// All three loop parts are <opt_expr> children, so each is present as an element even when
		// it holds no expression.
		public void handle(CS_StackData data, Vector items) {
			CS_ContentHandler.validateChildTags( data, items, valid1, true);
			// Each opt_expr handler always builds a CS_ExprOpt, so init, econd and update are
			// never null here; an empty part is a CS_ExprOpt wrapping null.
			CS_Expr init = (CS_Expr)((CS_StackData)items.elementAt(0)).m_data;
			CS_Expr econd = (CS_Expr)((CS_StackData)items.elementAt(1)).m_data;
			CS_Expr update = (CS_Expr)((CS_StackData)items.elementAt(2)).m_data;
			CS_Stmt body = (CS_Stmt)((CS_StackData)items.elementAt(3)).m_data;
			data.m_data = new CS_StmtFor( init, econd, update, body);
		}
	};

	//////// <return_stmt> ////////

	public static final CS_TagHandler sm_return_stmt_hnlr = new CS_TagHandler() {
		// 1 occurrence of <expr>
		private CS_ChildTag [] valid1 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_EXPR, CS_ChildTag.TAG_MUST_BE)
		};

		// A return always carries an expression, since valid1 makes <expr> mandatory.
		public void handle(CS_StackData data, Vector items) {
			CS_ContentHandler.validateChildTags( data, items, valid1, true);

			CS_Expr e = (CS_Expr)((CS_StackData)items.elementAt(0)).m_data;
			data.m_data = new CS_StmtReturn( e);
		}
	};

	//////// <break_stmt> ////////

	public static final CS_TagHandler sm_break_stmt_hnlr = new CS_TagHandler() {

		// No children or attributes are checked; a new CS_StmtBreak is built for each occurrence.
		public void handle(CS_StackData data, Vector items) {
			data.m_data = new CS_StmtBreak();
		}
	};

	//////////////// EXPRESSIONS //////////////////


	//////// <expr> ////////

	public static final CS_TagHandler sm_expr_hnlr = new CS_TagHandler() {
		// 1 occurrence of:
		// <lvar> | <pmvar> | <int_const> | <float_const> | <string_const> |
		// <false> | <true> | <uop> | <bop> | <ite_expr> | <call>
		private CS_ChildTag [] valid1 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_LVAR, CS_ChildTag.TAG_MUST_BE)
		};
		private CS_ChildTag [] valid2 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_PMVAR, CS_ChildTag.TAG_MUST_BE)
		};
		private CS_ChildTag [] valid3 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_INT_CONST, CS_ChildTag.TAG_MUST_BE)
		};
		private CS_ChildTag [] valid4 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_FLOAT_CONST, CS_ChildTag.TAG_MUST_BE)
		};
		private CS_ChildTag [] valid5 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_STRING_CONST, CS_ChildTag.TAG_MUST_BE)
		};
		private CS_ChildTag [] valid6 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_TRUE, CS_ChildTag.TAG_MUST_BE)
		};
		private CS_ChildTag [] valid7 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_FALSE, CS_ChildTag.TAG_MUST_BE)
		};
		private CS_ChildTag [] valid8 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_UOP, CS_ChildTag.TAG_MUST_BE)
		};
		private CS_ChildTag [] valid9 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_BOP, CS_ChildTag.TAG_MUST_BE)
		};
		private CS_ChildTag [] valid10 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_ITE_EXPR, CS_ChildTag.TAG_MUST_BE)
		};
		private CS_ChildTag [] valid11 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_CALL, CS_ChildTag.TAG_MUST_BE)
		};

		// Same one-of-N scheme as <stmt>: each validN allows one child of one expression kind, and
		// || stops at the first that returns true.
		public void handle(CS_StackData data, Vector items) {
			boolean ok
				= CS_ContentHandler.validateChildTags( data, items, valid1, false)
				|| CS_ContentHandler.validateChildTags( data, items, valid2, false)
				|| CS_ContentHandler.validateChildTags( data, items, valid3, false)
				|| CS_ContentHandler.validateChildTags( data, items, valid4, false)
				|| CS_ContentHandler.validateChildTags( data, items, valid5, false)
				|| CS_ContentHandler.validateChildTags( data, items, valid6, false)
				|| CS_ContentHandler.validateChildTags( data, items, valid7, false)
				|| CS_ContentHandler.validateChildTags( data, items, valid8, false)
				|| CS_ContentHandler.validateChildTags( data, items, valid9, false)
				|| CS_ContentHandler.validateChildTags( data, items, valid10, false)
				|| CS_ContentHandler.validateChildTags( data, items, valid11, true);
			// The single child's expression is passed through, so <expr> adds no node of its own;
			// for example, <expr><true/></expr> yields the CS_ExprConst built by the <true>
			// handler.
			data.m_data = ((CS_StackData)items.elementAt(0)).m_data;
		}
	};

	//////// <opt_expr> ////////

	public static final CS_TagHandler sm_opt_expr_hnlr = new CS_TagHandler() {
		// 0 or 1 occurrence of <expr>
		private CS_ChildTag [] valid1 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_EXPR, CS_ChildTag.TAG_OPTIONAL)
		};

		// Unlike <expr>, this always wraps its result, so callers can tell an empty part from a
		// missing element.
		public void handle(CS_StackData data, Vector items) {
			CS_ContentHandler.validateChildTags( data, items, valid1, true);
			CS_Expr e = null;
			if (items.size() > 0)
				e = (CS_Expr)((CS_StackData)items.elementAt(0)).m_data;
			// With no child, e stays null and the CS_ExprOpt wraps null.
			data.m_data = new CS_ExprOpt( e);
		}
	};

	//////// <lvar> ////////

	public static final CS_TagHandler sm_lvar_hnlr = new CS_TagHandler() {
		// Leaf handler that refers to a local variable by name only; whether the name is declared
		// is not checked while parsing.
		public void handle(CS_StackData data, Vector items) {
			String name = CS_ContentHandler.mustBeAttr( data, "name");
			data.m_data = new CS_ExprLVar( name);
		}
	};

	//////// <pmvar> ////////

	public static final CS_TagHandler sm_pmvar_hnlr = new CS_TagHandler () {
		// 0 or more occurrence of <expr>
		// 0 or 1    occurrence of <pmvar>
		private CS_ChildTag [] valid1 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_EXPR, CS_ChildTag.TAG_MANY),
			new CS_ChildTag( TAG_PMVAR, CS_ChildTag.TAG_OPTIONAL)
		};

		// Builds a named reference from zero or more index expressions and an optional nested
		// <pmvar>, which may itself nest further.
		public void handle(CS_StackData data, Vector items) {
			CS_ContentHandler.validateChildTags( data, items, valid1, true);

			String name = CS_ContentHandler.mustBeAttr( data, "name");

			Vector indices = new Vector();
			CS_ExprPMVar value = null;

			int i, n = items.size();
			// The loop sorts children by tag, so indices keep document order; for example, expr i,
			// expr j, pmvar p give indices [i, j] and value p.
			for (i=0; i<n; ++i) {
				CS_StackData item = (CS_StackData)items.elementAt(i);
				if (item.m_tag.equals( TAG_EXPR))
					indices.addElement(item.m_data);
				else if (item.m_tag.equals( TAG_PMVAR))
					value = (CS_ExprPMVar)item.m_data;
			}

			// value is null when no nested <pmvar> child is present.
			data.m_data = new CS_ExprPMVar( name, indices, value);
		}
	};

	//////// <int_const> ////////

	public static final CS_TagHandler sm_int_const_hnlr = new CS_TagHandler() {
		// The value attribute is required and read as an int by mustBeIntAttr before the constant
		// is built.
		public void handle(CS_StackData data, Vector items) {
			int value = CS_ContentHandler.mustBeIntAttr( data, "value");
			data.m_data = new CS_ExprConst( value);
		}
	};

	//////// <float_const> ////////

	public static final CS_TagHandler sm_float_const_hnlr = new CS_TagHandler() {
		// Same as <int_const> but read as a double, so the CS_ExprConst is created through its
		// double form.
		public void handle(CS_StackData data, Vector items) {
			double value = CS_ContentHandler.mustBeDoubleAttr( data, "value");
			data.m_data = new CS_ExprConst( value);
		}
	};

	//////// <string_const> ////////

	public static final CS_TagHandler sm_string_const_hnlr = new CS_TagHandler() {
		// The attribute text is used as the string constant directly, without conversion.
		public void handle(CS_StackData data, Vector items) {
			String value = CS_ContentHandler.mustBeAttr( data, "value");
			data.m_data = new CS_ExprConst( value);
		}
	};

	//////// <false> ////////

	public static final CS_TagHandler sm_false_hnlr = new CS_TagHandler() {
		// Boolean constants take no attributes; the tag name alone chooses the value.
		public void handle(CS_StackData data, Vector items) {
			data.m_data = new CS_ExprConst( false);
		}
	};

	//////// <true> ////////

	public static final CS_TagHandler sm_true_hnlr = new CS_TagHandler() {
		public void handle(CS_StackData data, Vector items) {
			data.m_data = new CS_ExprConst( true);
		}
	};

	//////// <ite_expr> ////////

	public static final CS_TagHandler sm_ite_expr_hnlr = new CS_TagHandler () {
		// 3 occurrences of <expr>
		private CS_ChildTag[] valid1 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_EXPR, CS_ChildTag.TAG_MUST_BE),
			new CS_ChildTag( TAG_EXPR, CS_ChildTag.TAG_MUST_BE),
			new CS_ChildTag( TAG_EXPR, CS_ChildTag.TAG_MUST_BE)
		};

		// Conditional expression: the children are, in order, the condition, the value when true
		// and the value when false.
		public void handle(CS_StackData data, Vector items) {
			CS_ContentHandler.validateChildTags( data, items, valid1, true);
			CS_Expr econd = (CS_Expr)((CS_StackData)items.elementAt(0)).m_data;
			CS_Expr etrue = (CS_Expr)((CS_StackData)items.elementAt(1)).m_data;
			CS_Expr efalse = (CS_Expr)((CS_StackData)items.elementAt(2)).m_data;
			data.m_data = new CS_ExprIte( econd, etrue, efalse);
		}
	};

	//////// <call> ////////

	public static final CS_TagHandler sm_call_hnlr = new CS_TagHandler() {
		// 0 or more occurrences of <expr>
		private CS_ChildTag [] valid1 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_EXPR, CS_ChildTag.TAG_MANY)
		};

		// Builds a call to function fname in namespace namespace, with its argument expressions in
		// document order.
		public void handle(CS_StackData data, Vector items) {
			CS_ContentHandler.validateChildTags( data, items, valid1, true);
			String namespace = CS_ContentHandler.mustBeAttr( data, "namespace");
			String fname = CS_ContentHandler.mustBeAttr( data, "fname");

			Vector args = new Vector();
			int i, n = items.size();
			for (i=0; i<n; ++i)
				args.addElement(((CS_StackData)items.elementAt(i)).m_data);
			// m_calc is the calc given to the current parse call, because handlers run inside
			// m_parser.parse while parse holds the class lock.
			data.m_data = new CS_ExprCall( m_calc, namespace, fname, args);
		}
	};

	//////// <uop> ////////

	public static final CS_TagHandler sm_uop_hnlr = new CS_TagHandler() {

		private CS_ChildTag [] valid1 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_EXPR, CS_ChildTag.TAG_MUST_BE)
		};

		// A unary operation with exactly one operand expression.
		public void handle(CS_StackData data, Vector items) {
			CS_ContentHandler.validateChildTags( data, items, valid1, true);
			// The operator name is looked up in the same table as for <bop>, so any name
			// stringToOpr accepts is taken here, for example "not" gives COPR_NOT.
			byte opr = stringToOpr( CS_ContentHandler.mustBeAttr( data, "opr"));
			CS_Expr e = (CS_Expr)((CS_StackData)items.elementAt(0)).m_data;
			data.m_data = new CS_ExprUExpr( opr, e);
		}
	};

	//////// <bop> ////////

	public static final CS_TagHandler sm_bop_hnlr = new CS_TagHandler() {
		// 2 occurrences of <expr>
		private CS_ChildTag[] valid1 = new CS_ChildTag [] {
			new CS_ChildTag( TAG_EXPR, CS_ChildTag.TAG_MUST_BE),
			new CS_ChildTag( TAG_EXPR, CS_ChildTag.TAG_MUST_BE)
		};

		// A binary operation; the first <expr> becomes the left operand and the second the right,
		// so document order sets operand order.
		public void handle(CS_StackData data, Vector items) {
			CS_ContentHandler.validateChildTags( data, items, valid1, true);
			byte opr = stringToOpr( CS_ContentHandler.mustBeAttr( data, "opr"));
			CS_Expr e1 = (CS_Expr)((CS_StackData)items.elementAt(0)).m_data;
			CS_Expr e2 = (CS_Expr)((CS_StackData)items.elementAt(1)).m_data;
			data.m_data = new CS_ExprBExpr( opr, e1, e2);
		}
	};

	// Tags and their handlers:
	static {
		// Static initializers run in textual order, so this block must stay below the handler
		// fields; if it moved above them, put would receive null and Hashtable would throw
		// NullPointerException.
		sm_handler_table.put( TAG_VT,				sm_vt_hnlr);
		sm_handler_table.put( TAG_CALCULATION,		sm_calculation_hnlr);
		sm_handler_table.put( TAG_NAMESPACE,		sm_namespace_hnlr);
		sm_handler_table.put( TAG_FUNCTION,			sm_function_hnlr);
		sm_handler_table.put( TAG_DEF_VALUE,		sm_def_value_hnlr);
		sm_handler_table.put( TAG_ARG,				sm_arg_hnlr);
		sm_handler_table.put( TAG_VARDEF,			sm_vardef_hnlr);
		sm_handler_table.put( TAG_STMT,				sm_stmt_hnlr);
		sm_handler_table.put( TAG_ITE_STMT,			sm_ite_stmt_hnlr);
		sm_handler_table.put( TAG_BLOCK_STMT,		sm_block_stmt_hnlr);
		sm_handler_table.put( TAG_EXPR_STMT,		sm_expr_stmt_hnlr);
		sm_handler_table.put( TAG_SWITCH_STMT,		sm_switch_stmt_hnlr);
		sm_handler_table.put( TAG_CASE_LABEL,		sm_case_label_hnlr);
		sm_handler_table.put( TAG_DEFAULT_LABEL,	sm_default_label_hnlr);
		sm_handler_table.put( TAG_WHILE_STMT,		sm_while_stmt_hnlr);
		sm_handler_table.put( TAG_DO_STMT,			sm_do_stmt_hnlr);
		sm_handler_table.put( TAG_FOR_STMT,			sm_for_stmt_hnlr);
		sm_handler_table.put( TAG_RETURN_STMT,		sm_return_stmt_hnlr);
		sm_handler_table.put( TAG_BREAK_STMT,		sm_break_stmt_hnlr);
		sm_handler_table.put( TAG_EXPR,				sm_expr_hnlr);
		sm_handler_table.put( TAG_OPT_EXPR,			sm_opt_expr_hnlr);
		sm_handler_table.put( TAG_LVAR,				sm_lvar_hnlr);
		sm_handler_table.put( TAG_PMVAR,			sm_pmvar_hnlr);
		sm_handler_table.put( TAG_INT_CONST,		sm_int_const_hnlr);
		sm_handler_table.put( TAG_FLOAT_CONST,		sm_float_const_hnlr);
		sm_handler_table.put( TAG_STRING_CONST,		sm_string_const_hnlr);
		sm_handler_table.put( TAG_FALSE,			sm_false_hnlr);
		sm_handler_table.put( TAG_TRUE,				sm_true_hnlr);
		sm_handler_table.put( TAG_ITE_EXPR,			sm_ite_expr_hnlr);
		sm_handler_table.put( TAG_CALL,				sm_call_hnlr);
		sm_handler_table.put( TAG_UOP,				sm_uop_hnlr);
		sm_handler_table.put( TAG_BOP,				sm_bop_hnlr);
	}

	// Valid tags:
	static {
		// The same tags as in sm_handler_table, one entry each, so every tag listed here also has
		// a handler.
		sm_known_tags.put( TAG_VT, "");
		sm_known_tags.put( TAG_CALCULATION, "");
		sm_known_tags.put( TAG_NAMESPACE, "");
		sm_known_tags.put( TAG_FUNCTION, "");
		sm_known_tags.put( TAG_DEF_VALUE, "");
		sm_known_tags.put( TAG_ARG, "");
		sm_known_tags.put( TAG_VARDEF, "");
		sm_known_tags.put( TAG_STMT, "");
		sm_known_tags.put( TAG_ITE_STMT, "");
		sm_known_tags.put( TAG_BLOCK_STMT, "");
		sm_known_tags.put( TAG_EXPR_STMT, "");
		sm_known_tags.put( TAG_SWITCH_STMT, "");
		sm_known_tags.put( TAG_CASE_LABEL, "");
		sm_known_tags.put( TAG_DEFAULT_LABEL, "");
		sm_known_tags.put( TAG_WHILE_STMT, "");
		sm_known_tags.put( TAG_DO_STMT, "");
		sm_known_tags.put( TAG_FOR_STMT, "");
		sm_known_tags.put( TAG_RETURN_STMT, "");
		sm_known_tags.put( TAG_BREAK_STMT, "");
		sm_known_tags.put( TAG_EXPR, "");
		sm_known_tags.put( TAG_OPT_EXPR, "");
		sm_known_tags.put( TAG_LVAR, "");
		sm_known_tags.put( TAG_PMVAR, "");
		sm_known_tags.put( TAG_INT_CONST, "");
		sm_known_tags.put( TAG_FLOAT_CONST, "");
		sm_known_tags.put( TAG_STRING_CONST, "");
		sm_known_tags.put( TAG_FALSE, "");
		sm_known_tags.put( TAG_TRUE, "");
		sm_known_tags.put( TAG_ITE_EXPR, "");
		sm_known_tags.put( TAG_CALL, "");
		sm_known_tags.put( TAG_UOP, "");
		sm_known_tags.put( TAG_BOP, "");
	}

	//////////////////////////// UTILITY /////////////////////////////


	// Convert from the type string used in a Calc file to the
	// internal type representation.

	static byte stringToType( String type) {
		// The comparison is exact and case-sensitive: "float" gives CTYPE_FLOAT, while "Float" or
		// "double" reaches the throw.
		if (type.equals( "int"))
			return CS_Calc.CTYPE_INT;
		if (type.equals( "float"))
			return CS_Calc.CTYPE_FLOAT;
		if (type.equals( "bool"))
			return CS_Calc.CTYPE_BOOL;
		if (type.equals( "string"))
			return CS_Calc.CTYPE_STRING;
		// Reached for any name not matched above, which makes an unknown type stop the parse
		// through CS_Exception.
		throw new CS_Exception( "Invalid type: " + type);
	}

	// Convert from a type to the string used in a Calc file

	static String typeToString( byte type) {
		// Inverse of stringToType for the four types, so typeToString(stringToType("bool"))
		// returns "bool"; any other byte throws.
		switch (type) {
		case CS_Calc.CTYPE_INT:		return "int";
		case CS_Calc.CTYPE_FLOAT:		return "float";
		case CS_Calc.CTYPE_BOOL:		return "bool";
		case CS_Calc.CTYPE_STRING:		return "string";
		default:
			throw new CS_Exception( "Invalid type: " + type);
		}
	}

	/**
	 * Maps an opr attribute value to its operator code by exact, case-sensitive comparison, for
	 * example "gteq" gives COPR_GTEQ; an unknown name throws.
	 */
	static byte stringToOpr( String opr_attr) {
		if (opr_attr.equals( "eq"))
			return CS_Calc.COPR_EQ;
		if (opr_attr.equals( "lt"))
			return CS_Calc.COPR_LT;
		if (opr_attr.equals( "gt"))
			return CS_Calc.COPR_GT;
		if (opr_attr.equals( "neq"))
			return CS_Calc.COPR_NEQ;
		if (opr_attr.equals( "gteq"))
			return CS_Calc.COPR_GTEQ;
		if (opr_attr.equals( "lteq"))
			return CS_Calc.COPR_LTEQ;
		if (opr_attr.equals( "plus"))
			return CS_Calc.COPR_PLUS;
		if (opr_attr.equals( "minus"))
			return CS_Calc.COPR_MINUS;
		if (opr_attr.equals( "mult"))
			return CS_Calc.COPR_MULT;
		if (opr_attr.equals( "div"))
			return CS_Calc.COPR_DIV;
		if (opr_attr.equals( "mod"))
			return CS_Calc.COPR_MOD;
		if (opr_attr.equals( "exp"))
			return CS_Calc.COPR_EXP;
		if (opr_attr.equals( "not"))
			return CS_Calc.COPR_NOT;
		if (opr_attr.equals( "and"))
			return CS_Calc.COPR_AND;
		if (opr_attr.equals( "or"))
			return CS_Calc.COPR_OR;
		if (opr_attr.equals( "xor"))
			return CS_Calc.COPR_XOR;
		if (opr_attr.equals( "imp"))
			return CS_Calc.COPR_IMP;
		if (opr_attr.equals( "biimp"))
			return CS_Calc.COPR_BIIMP;
		if (opr_attr.equals( "assign"))
			return CS_Calc.COPR_ASSIGN;
		// An unknown operator name ends the parse here, through the <uop> or <bop> handler that
		// called this method.
		throw new CS_Exception(
					"Invalid string operator " + opr_attr);
	}

	/**
	 * Gives a display symbol rather than the file name, so the result does not round-trip through
	 * stringToOpr: COPR_GTEQ becomes ">=" here but is spelled "gteq" in a Calc file.
	 */
	static String oprToString( byte opr) {
		switch (opr) {
		// The comparison operators map to symbols; COPR_EQ becomes "=", while assignment below
		// becomes ":=".
		case CS_Calc.COPR_EQ:			return "=";
		case CS_Calc.COPR_LT:			return "<";
		case CS_Calc.COPR_GT:			return ">";
		case CS_Calc.COPR_NEQ:			return "!=";
		case CS_Calc.COPR_GTEQ:			return ">=";
		case CS_Calc.COPR_LTEQ:			return "<=";
		case CS_Calc.COPR_PLUS:			return "+";
		case CS_Calc.COPR_MINUS:			return "-";
		case CS_Calc.COPR_MULT:			return "*";
		case CS_Calc.COPR_DIV:		return "/";
		case CS_Calc.COPR_MOD:		return "%";
		case CS_Calc.COPR_EXP:		return "^";
		case CS_Calc.COPR_NOT:			return "not";
		case CS_Calc.COPR_AND:		return "and";
		case CS_Calc.COPR_OR:		return "or";
		case CS_Calc.COPR_XOR:		return "xor";
		case CS_Calc.COPR_IMP:		return "->";
		case CS_Calc.COPR_BIIMP:		return "<->";
		case CS_Calc.COPR_ASSIGN:		return ":=";
		default:
			throw new CS_Exception(
						"Invalid operator " + opr);
		}
	}
}
