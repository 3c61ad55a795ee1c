<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Polska Bibliografia Naukowa</h1>
<p>Search the bibliography of Polish scientists, or log in to manage your works.</p>
<form action="${ctx}/search" method="get">
  <select name="searchCategory">
    <option value="WORK">Works</option><option value="PERSON">Persons</option>
    <option value="INSTITUTION">Institutions</option><option value="JOURNAL">Journals</option>
  </select>
  <input type="text" name="filter.globalKey"/> <input type="submit" value="Search"/>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
