<%@ include file="/WEB-INF/views/common/header.jspf" %>
<p>Archived version of the work.
  <c:if test="${not empty prevRevision}"><a href="${ctx}/works/rev/${prevRevision.id}">previous version</a></c:if>
  <c:if test="${not empty nextRevision}"><a href="${ctx}/works/rev/${nextRevision.id}">next version</a></c:if>
  <a href="${ctx}/works/${work.id}">current version</a></p>
<%@ include file="/WEB-INF/views/common/workBody.jspf" %>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
