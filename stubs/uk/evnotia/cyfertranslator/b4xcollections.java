// Stand-in for the library module b4xcollections: the app holds one but calls none of its members.
package uk.evnotia.cyfertranslator;

public class b4xcollections {
}
