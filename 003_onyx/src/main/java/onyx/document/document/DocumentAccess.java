package onyx.document.document;

public class DocumentAccess {
}
