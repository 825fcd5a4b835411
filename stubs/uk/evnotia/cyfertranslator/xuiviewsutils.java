// Stand-in for the library module xuiviewsutils: the app holds one but calls none of its members.
package uk.evnotia.cyfertranslator;

public class xuiviewsutils {
}
