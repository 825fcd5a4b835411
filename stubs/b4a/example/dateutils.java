// Stand-in for the library module dateutils: the app holds one but calls none of its members.
package b4a.example;

public class dateutils {
}
