/*
 * Maps symbolic names to the HTML and XML tag names they print as. toString returns the tag text,
 * and the groups loader compares parsed tags against ROOT's text.
 */
package obronex.servicetool.businessLayer.ak2.variableGroups;

/**
 * Enum with all tag names.
 */
public enum TagConstants {
		//HTML tag constants
		WINDOW("div"),
		BUTTON("ak2:btn"),
		HTML("html"),
		HEAD("head"),
		BODY("body"),
		FORM("form"),
		SELECT("select"),
		SPAN("span"),
		P("p"),
		H1("h1"),
		H2("h2"),
		TD("td"),
		TR("tr"),
		TH("th"),
		OBJECT("object"),
		PARAM("param"),
		OPTION("option"),
		TABLE("table"),
		INPUT("input"),
		IMG("img"),
		A("a"),
		
		//XML tag constants
		DIALOG("dialog"),
		/**
		 * The groups parser pushes this text as the bottom entry of its tag stack and expects to
		 * pop it again at document end.
		 */
		ROOT("root"),
		SERVICETOOL("ak2:servicetool");
		
		private String s;
		
		TagConstants(String s) {
			this.s = s;
		}
		
		public String toString() {
			return this.s;
		}
}
