// Stand-in for the library module ArchiverForB4A: the app holds one but calls none of its members.
package flm.b4a.archiver;

public class ArchiverForB4A {
}
