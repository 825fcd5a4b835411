// Stand-in for the library module httputils2service: the app holds one but calls none of its members.
package uk.evnotia.cyfertranslator;

public class httputils2service {
}
